/*
 * Declares an empty class named Package with no members.
 */
package taltetra.silentmanager.application.info;

public class Package {
}
