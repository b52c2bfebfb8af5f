/*
 * Looks up a named setting first among JVM system properties and then among environment variables,
 * and can treat its absence as an error.
 */
package lu.solronix.api.deposant.util;

/**
 * This class reads a value that the environment of the application holds.
 */
public class EnvironmentProperties {

  /**
   * Returns the JVM system property of that name (-Dname=value), else the environment variable of
   * that name.
   *
   * @param name
   * @param mandatory when true, a value that is set nowhere is an error
   * @return the value, or null when it is set nowhere and not mandatory
   */
  public static String getEnvironnementProperty(String name, boolean mandatory) {
    // A system property wins over the environment: with -Dname=x and an environment variable
    // name=y, the result is x.
    String value = System.getProperty(name);
    if (value == null) {
      value = System.getenv(name);
    }
    // Only a value missing from both places is refused; a value that is set is returned as it is.
    if (value == null && mandatory) {
      throw new IllegalStateException("The environment property " + name + " is not set.");
    }
    return value;
  }
}
