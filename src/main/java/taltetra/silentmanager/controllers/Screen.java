/*
 * Four constants identifying screens; their declared order fixes their ordinals.
 */
package taltetra.silentmanager.controllers;

public enum Screen {
    MYCAL, SPORT_LIST, SINGLE_CALNDAR, SETTING
}
