// Stand-in for DBFlow's column property.
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * No members are declared here, unlike DBFlow's IProperty.
 */
public interface IProperty {
}
