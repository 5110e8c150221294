/*
 * Loads the resource bundle named after this package plus ".messages", using the default locale.
 */
package net.peltarel.android.licensing.smart;

import java.util.ResourceBundle;

public final class ResourceFactory {

  public static final ResourceBundle getResourceBundle() {
    return ResourceBundle.getBundle(ResourceFactory.class.getPackage().getName()
                                    + ".messages");
  }

}
