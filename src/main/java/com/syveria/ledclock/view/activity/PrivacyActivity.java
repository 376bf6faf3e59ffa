/*
 * Supplies the privacy-policy address that the inherited privacy screen requests through
 * getPrivacyUrl.
 */
package com.syveria.ledclock.view.activity;

import com.syveria.userprivacy.AbsPrivacyActivity;

public class PrivacyActivity extends AbsPrivacyActivity {
    @Override
    protected String getPrivacyUrl() {
        return "http://privacy.example/clock/userprivacy.php";
    }
}
