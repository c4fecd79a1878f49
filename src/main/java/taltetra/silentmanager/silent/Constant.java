/*
 * Holds shared string keys and one integer code as compile-time constants, so every class that
 * reads them gets the same literal inlined into its own code. In the shown code, TYPE is an intent
 * extra key whose value is one of FAMILY, IS_FAMILY, CUSTOMIZE or IS_CUSTOMIZE, and ARRAY_CONTACTS
 * keys the selected contacts in a result intent. CONTACTS_REQ is the result code the contacts
 * screen returns. IS_FLASH, ONLY_IN_SILENT_MODE and OPEN_APP_AUTO are keys in the default
 * SharedPreferences, so changing one of those values leaves any entry stored under the old key
 * unread.
 */
package taltetra.silentmanager.silent;

public class Constant
{
    public static final String ON_OFF                       = "ON_OFF_STATUS";


    /**
     * Passed to setResult as the result code, not as a request code, so a caller checking
     * resultCode must compare against this same constant.
     */
    public static final int CONTACTS_REQ                    = 5409;

    /* Connecting Shared Preferences with Objects of Phone,Family and Group contacts*/
    public static final String PHONE                        = "PhoneRing";
    /**
     * ContactsActivity handles FAMILY and IS_FAMILY as one case, and CUSTOMIZE and IS_CUSTOMIZE as
     * another; all four values must stay distinct, since duplicate string case labels in one
     * switch do not compile.
     */
    public static final String FAMILY                       = "Family";
    public static final String CUSTOMIZE                    = "Customize";
    public static final String IS_FAMILY                    = "IsFamily";
    public static final String IS_CUSTOMIZE                 = "IsCustomize";

    /* populate all contacts.*/
    public static final String IS_ALL_CONTACTS              =  "IsAllContacts";
    public static final String ALL_CONTACTS                 = "All Contacts";

    public static final String LAST_ALARM_INFO              = "LAST_ALARM_INFO";
    public static final String LAST_ALARM_INFO_CUSTOMIZE    = "LAST_ALARM_INFO_CUSTOMIZE";
    public static final String SELECTED_CONTACTS            = "SELECTED_CONTACTS";
    public static final String ALL_NUMBERS                  = "AllNumbers";
    public static final String ALL_SELECTED_CONTACTS2       = "AllSelectedContacts2";
    public static final String ALL_SELECTED_CONTACTS_CUSTOMISE = "ALL_SELECTED_CONTACTS_CUSTOMISE";
    /**
     * Key under which the list mode travels in intents; ContactsActivity reads it on start and
     * writes it back into its result, so the caller knows which list was edited.
     */
    public static final String TYPE                         = "TYPE";

    public static final String CONTACTS_OBJECT_SP           =   "ContactsObjectSP";
    public static final String CONTACTS_ARRAY_LIST          = "CONTACTS_ARRAY_LIST";

    public static final String IS_PHONE_SELECTED            = "IS_PHONE_SELECTED";
    public static final String IS_SPEC_CONTACTS             =  "IsSpecificContacts";
    public static final String SPEC_NUMBER_FAMILY           = "SpecNum";
    public static final String IS_WHATSAPP_SELECTED         = "IS_WHATSAPP_SELECTED";
    /**
     * Preference key for the flash option; GeneralSettings stores it and reads it with a default
     * of false when it is absent.
     */
    public static final String IS_FLASH                     = "IsFlashChecked";
    public static final String FIRST_TIME_EXPLAIN           =   "FIRST_TIME_EXPLAIN";
    public static final String IS_SPEC_CONTACTS_CUSTIMIZE   = "IS_SPEC_CONTACTS_CUSTIMIZE";
    public static final String ONLY_IF_APP_OPEN             = "OnlyIfAppIsOpen";
    public static final String MESSAGE                      = "Message";

    public static final String MESSAGE_FROM                 = "MessageFromX";





    public static final String NEW_MESSAGE                  = "silentmode.whatsapp.newmessage";

    public static final String IS_MESSAGE_SELECTED          = "IS_MESSAGE_SELECTED";
    public static final String TOTAL_SPEC_NUMBERS_FAMILY    = "TotalSpecNumbers";

    public static final String APP_STARTED                  = "APP_STARTED";

    /* Alarm Date */
    public static final String IS_SCHEDULE                  = "IS_SCHEDULE";
    public static final String WAKE_UP_NOW                  = "WakeUpNow";
    public static final String STARTING_TIME                =  "STARTING_TIME";
    public static final String END_TIME                     = "END_TIME";
    public static final String REPEATING_TIME               = "RepeatingTime";



    public static final String TOTAL_SPEC_NUMBERS_CUSTOMISE = "TOTAL_SPEC_NUMBERS_CUSTOMISE";
    public static final String SPEC_NUMBER_CUSTOMISE        = "SPEC_NUMBER_CUSTOMISE";
    public static final String SPEC_NUMBER_NAME             = "SPEC_NUMBER_NAME";
    public static final String SPEC_NAME_CUSTOMISE          = "SPEC_NAME_CUSTOMISE";
    public static final String SPEC_NAME_FAMILY             = "SpecName";
    public static final String SOUND                        = "SOUND";
    /**
     * Key for the parcelable list of picked contacts in the result intent of ContactsActivity.
     */
    public static final String ARRAY_CONTACTS               = "ArrayContactsss";
    public static final String MUSIC_OBJECT_SP              = "MusicObjectSP";

    public static final String MESSAGE_FAMILY               =       "MESSAGE_FAMILY";
    public static final String MESSAGE_CUSTOMIZE            =   "MESSAGE_CUSTOMIZE";
    public static final String WHATSUP_FAMILY               =   "WHATSUP_FAMILY";
    public static final String PHONE_FAMILY                 =   "PHONE_FAMILY";
    public static final String PHONE_CUSTOMIZE              =   "PHONE_CUSTOMIZE";
    public static final String WHATSUP_CUSTOMIZE            =   "WHATSUP_CUSTOMIZE";
    public static final String WHATSUP                      = "WHATSUP";

    /**
     * Read with a default of true, so this option shows as checked until the user saves otherwise.
     */
    public static final String OPEN_APP_AUTO                = "OPEN_APP_AUTO";



    public static final String IS_FIRST_TIME_IN_THIS_APP    = "IsTheFirstTimeInOurApp";
    public static final String ALARM_EXISTS                 = "SomeAlarmAlsoExists";

    /**
     * Read with a default of false; GeneralSettings writes it on every save, whatever the box
     * state.
     */
    public static final String ONLY_IN_SILENT_MODE          = "ONLY_IN_SILENT_MODE";
}
