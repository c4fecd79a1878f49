/*
 * Lets the user pick which device contacts belong to one of two lists, family or customized group,
 * and name that list; it then saves the choice and returns it to the caller. The mode comes from
 * the TYPE intent extra and drives every switch here, so it must be set before setList,
 * setGroupName or setContactsOrAlert run. setList sorts the shared contact list held by
 * MyApp.silentManager, marks members of the current list as checked and hands the result to a
 * ContactsAdapter. The search box filters that adapter, and the refresh button reloads the shared
 * list from the phone's contacts provider on a background thread before calling setList again. The
 * add button, the exit icon and the back key all end in setContactsOrAlert, which either saves and
 * finishes or, when the subscription check blocks a multi-contact pick, shows a dialog and sends
 * the user to the store.
 */
package taltetra.silentmanager.silent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;

import taltetra.silentmanager.R;
import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.silent.Adapters.ContactsAdapter;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.store.StoreActivity;
import taltetra.silentmanager.store.helpers.SubscriptionHelper;

public class ContactsActivity extends Activity
{
    private SearchView searchViewContacts;
    private ListView listView;
    private ImageView imgExitContacts;


    private ContactsAdapter adapter;

    /**
     * One of Constant.FAMILY, IS_FAMILY, CUSTOMIZE or IS_CUSTOMIZE. Any other value matches no
     * case, so the list comes out empty and no list is stored, though save and finish still run. A
     * null value makes each switch on it throw NullPointerException.
     */
    private String type;

    /**
     * Static reference to the live screen, set in onCreate and cleared in onDestroy, so other code
     * sees null once the screen is gone.
     */
    public static ContactsActivity instance;
    private ProgressDialog progress;

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        instance = this;

        // Looks up the search view on its own, so it can run before the finds below.
        hanldeSearchIcon();

        Intent intent = getIntent();

        if (intent != null)
        {
            type    = intent.getStringExtra(Constant.TYPE);
            log("type: " + type);
        }

        /* finds */
        listView                    = (ListView) findViewById(R.id.listViewPhoneContacts);
        searchViewContacts     = (SearchView) findViewById(R.id.searchViewContacts);
        imgExitContacts                = (ImageView) findViewById(R.id.imgExitContacts);


        setList();
        handleRefreshContacts();
        handleAddContact();
        handleExiting();
        // Fills the name box that setContactsOrAlert later reads and trims as the list name.
        setGroupName();
        searchQuery();
    }

    public void setList()
    {
        ArrayList<PhoneContacts> phoneContactses = new ArrayList<>();
        log("create new phoneContactses array");
        log("all contacts size - " + MyApp.silentManager.getAllContacts().size());
        try
        {
            // Sorts the shared list in place, case-insensitively by name, so the new order is also
            // seen by other users of getAllContacts; every contact needs a non-null name for
            // compareToIgnoreCase.
            Collections.sort(MyApp.silentManager.getAllContacts(), new Comparator<PhoneContacts>()
            {
                public int compare(PhoneContacts p1, PhoneContacts p2)
                {
                    return p1.getName().compareToIgnoreCase(p2.getName());
                }
            });
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

        /* Finds which type is currently, and adds the proper PhoneContacts objects. */
        try
        {
            // Checked contacts are inserted at index 0 and the rest appended, so members come
            // first but in reverse sorted order: sorted Ann, Ben, Cal with Ann and Cal checked
            // gives Cal, Ann, Ben. Membership uses contains, so it relies on PhoneContacts
            // equality, and the checked flag is set on the shared objects themselves.
            for (PhoneContacts phoneContact : MyApp.silentManager.getAllContacts())
            {
                switch (type)
                {
                    case Constant.FAMILY:
                    case Constant.IS_FAMILY:
                    {
                        log("compare:"+MyApp.silentManager.getFamily().toString()+"|"+phoneContact.toString());
                        if (MyApp.silentManager.getFamily().contains(phoneContact))
                        {
                            phoneContact.setIsChecked(true);
                            phoneContactses.add(0, phoneContact);
                        }
                        else
                        {
                            phoneContact.setIsChecked(false);
                            phoneContactses.add(phoneContact);
                        }

                        break;
                    }
                    case Constant.CUSTOMIZE:
                    case Constant.IS_CUSTOMIZE:
                    {
                        if (MyApp.silentManager.getGroup().contains(phoneContact))
                        {
                            phoneContact.setIsChecked(true);
                            phoneContactses.add(0, phoneContact);
                        }
                        else
                        {
                            phoneContact.setIsChecked(false);
                            phoneContactses.add(phoneContact);
                        }

                        break;
                    }
                }
            }
        }
        catch (ConcurrentModificationException e)
        {
            e.printStackTrace();
        }

        /* Sets adapter to the listview. */
        adapter = new ContactsAdapter(this, phoneContactses);
        listView.setAdapter(adapter);
    }


    /* set group name. */
    public void setGroupName()
    {
        switch (type)
        {
            case Constant.FAMILY:
            case Constant.IS_FAMILY:
                ((EditText)findViewById(R.id.mode_name)).setText(MyApp.silentManager.familyTxt); break;

            case Constant.CUSTOMIZE:
            case Constant.IS_CUSTOMIZE:
                ((EditText)findViewById(R.id.mode_name)).setText(MyApp.silentManager.groupTxt); break;
        }
    }

    public void handleExiting()
    {
        imgExitContacts.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setContactsOrAlert();
            }
        });
    }

    public void searchQuery()
    {
        searchViewContacts.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filters the list on each keystroke; returning false lets the SearchView carry on
                // with its default handling.
                adapter.setQuery(newText);
                return false;
            }
        });
    }

    /* saves the selected contacts when the add button is pressed. */
    public void handleAddContact()
    {
        ((Button) findViewById(R.id.btnAddContacts)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setContactsOrAlert();
            }
        });
    }

    /* back method.*/
    @Override
    public void onBackPressed()
    {
        // Back goes through the same save path, so leaving by back also saves, and the
        // subscription check can stop it.
        setContactsOrAlert();
    }

    /* sets contacts or shows alert.*/
    public void setContactsOrAlert()
    {
        // The name is trimmed, so text made only of spaces is stored as an empty name.
        String mode = ((EditText)findViewById(R.id.mode_name)).getText().toString().trim();

        ArrayList<PhoneContacts> selectedContactsArrayList = new ArrayList<>();
        // The same list object from getChecked is stored in the silent manager and sent back in
        // the result intent.
        ArrayList<PhoneContacts> allSelectedContacts = adapter.getChecked();


        switch (type)
        {
            case Constant.FAMILY:
            case Constant.IS_FAMILY:
                // Zero or one contact always passes. With two or more,
                // SubscriptionHelper.needBlock decides whether to stop here; if it does, nothing
                // is saved and the screen stays open while the store is offered.
                if(allSelectedContacts.size() > 1 && SubscriptionHelper.needBlock())
                {
                    showSubscriptionDialog();
                    return;
                }

                MyApp.silentManager.setFamily(allSelectedContacts);
                MyApp.silentManager.familyTxt = mode;
                break;
            case Constant.CUSTOMIZE:
            case Constant.IS_CUSTOMIZE:
                if(allSelectedContacts.size() > 1 && SubscriptionHelper.needBlock())
                {
                    showSubscriptionDialog();
                    return;
                }

                MyApp.silentManager.setGroup(allSelectedContacts);
                MyApp.silentManager.groupTxt = mode;
                break;
        }


        // Persists after either list changes, and also runs when type matched no case.
        MyApp.silentManager.save();

        Intent returnIntent = new Intent();
        returnIntent.putExtra(Constant.TYPE, type);
        returnIntent.putParcelableArrayListExtra(Constant.ARRAY_CONTACTS, allSelectedContacts);

        // The extras carry the mode and the picked contacts, so the caller can tell which list
        // came back.
        setResult(Constant.CONTACTS_REQ, returnIntent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        instance = null;
    }

    private void handleRefreshContacts()
    {
        ((ImageView) findViewById(R.id.refreshContacts)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Loading runs on a worker thread while the progress dialog covers the screen;
                // onPreExecute and onPostExecute run on the main thread around it.
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();

                        progress = ProgressDialog.show(ContactsActivity.this, "Add Contacts", "Loading contacts", true);
                    }

                    @Override
                    protected Void doInBackground(Void... voids)
                    {
                        Cursor phones = null;

                        try
                        {
                            // Queries phone-number rows, not whole contacts, so a person with two
                            // numbers yields two rows; the provider sorts them by the primary sort
                            // key.
                            phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC");

                            int contactIdIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                            int nameIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int phoneNumberIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int photoIdIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

                            // CLEARS! Only once the query has worked, so a failed one keeps the list.
                            MyApp.silentManager.getAllContacts().clear();

                            // On an empty result moveToFirst fails and the first read in the loop
                            // throws; the catch below absorbs it, leaving the cleared list empty.
                            phones.moveToFirst();

                            do
                            {
                                String idContact = phones.getString(contactIdIdx);
                                String name = phones.getString(nameIdx);
                                String phoneNumber = phones.getString(phoneNumberIdx);
                                int photoId = phones.getInt(photoIdIdx);

                                PhoneContacts phoneContact = new PhoneContacts(idContact, name, phoneNumber, false, String.valueOf(photoId));

                                // Skips a row equal to one already added, judged by PhoneContacts
                                // equality, so repeated rows are listed once.
                                if (!MyApp.silentManager.getAllContacts().contains(phoneContact))
                                {
                                    MyApp.silentManager.getAllContacts().add(phoneContact);
                                }
                            }
                            while (phones.moveToNext());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // The cursor is closed whether loading finished or threw.
                            if (phones != null)
                            {
                                phones.close();
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        super.onPostExecute(aVoid);

                        if (progress != null)
                        {
                            progress.dismiss();
                        }

                        // Rebuilds the adapter from the refreshed shared list and restores the
                        // checks from the stored family or group.
                        setList();
                    }
                }.execute();
            }
        });
    }

    /**
     * Shows the limit message, then after 3000 ms closes it and opens the store on its main screen
     * with request code PUZZLE_RESULT.
     */
    public void showSubscriptionDialog()
    {
        dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.one_contact_limited))
                .setIcon(R.mipmap.ic_launcher)
                .show();

        // Created on the calling main thread, so the delayed block runs on the UI thread, where it
        // may dismiss the dialog and start the store.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                Intent i = new Intent(ContactsActivity.this, StoreActivity.class);
                i.putExtra("screen", StoreActivity.Screen.MAIN);
                startActivityForResult(i, StoreActivity.PUZZLE_RESULT);
            }
        }, 3000);
    }

    private void hanldeSearchIcon()
    {
        final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_header);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) findViewById(R.id.searchViewContacts);
        // Links the view to this activity's searchable configuration, taken from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the title while the search box is expanded; the close listener shows it
                // again, and returning false there keeps SearchView's own close behaviour.
                toolbar_title.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                toolbar_title.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Time of the previous log call, shared by all instances; it starts at 0, so the first entry
     * shows the full clock value instead of an interval.
     */
    private static long mLogTime = 0;
    public static void log(String log)
    {
        // Prefixes each message with the milliseconds since the previous log call; for example,
        // calls at 1000 and 1250 give {250} on the second.
        Log.w("CONTACT_LOG"," {" + (System.currentTimeMillis() - mLogTime)+"} " +  log);
        mLogTime = System.currentTimeMillis();
    }

}
