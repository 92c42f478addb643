/*
 * Declares the class TimeUtil, which has no members.
 */
package common;

public class TimeUtil {
}
