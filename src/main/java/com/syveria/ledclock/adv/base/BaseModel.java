package com.syveria.ledclock.adv.base;

import java.io.Serializable;

/**
 * Base of the models; they travel as Serializable intent extras and fragment arguments.
 */
public class BaseModel implements Serializable {
}
