/*
 * Shows the phone contacts as a searchable list with a checkbox on each row, and keeps each
 * contact's checked state in the full list given to the constructor. setQuery rebuilds the
 * filtered list, and each entry in it carries the index of its contact in the full list. getCount
 * and getView read rows through that index, so checking a row while a filter is active marks the
 * contact in the full list. getChecked later collects from the full list. Each row's photo is
 * loaded by querying the contacts provider.
 */
package taltetra.silentmanager.silent.Adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import taltetra.silentmanager.R;
import taltetra.silentmanager.silent.Objects.PhoneContacts;
import taltetra.silentmanager.store.helpers.AdsHelper;

public class ContactsAdapter extends ArrayAdapter<PhoneContacts> {
    private static long mLogTime = 0;
    private LayoutInflater inflater;
    private Activity context;
    private ArrayList<PhoneContacts> allDataArrayList; // holds all data
    private ArrayList<PhoneContacts> arrayList = new ArrayList<>(); // show only query data

    public ContactsAdapter(Activity context, ArrayList<PhoneContacts> contactsArrayList) {
        super(context, android.R.layout.simple_list_item_1, contactsArrayList);
        this.allDataArrayList = contactsArrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // An empty query matches every contact, because any string contains "", so the list starts
        // out showing everyone.
        setQuery("");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.contacts_row, null);
        TextView tvName = (TextView) rowView.findViewById(R.id.tvContactNameRow);
        TextView tvNumber = (TextView) rowView.findViewById(R.id.tvNumberRow);
        CircleImageView image = (CircleImageView) rowView.findViewById(R.id.image);
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.cbContactRow);

        log("arraySize: " + arrayList.size() + "|" + position);
        // position indexes the filtered list and pos indexes the full list. For example, if the
        // query matches contacts 2 and 5, row 1 reads contact 5.
        int pos = arrayList.get(position).position;

        String name = allDataArrayList.get(pos).getName();
        final String number = allDataArrayList.get(pos).getPhoneNumber();
        boolean isChecked = allDataArrayList.get(pos).getIsChecked();

        // The photo id is stored as a string, and a non-numeric value makes parseInt throw. An id
        // of 0 skips the lookup, so the image view keeps what the inflated layout gives it.
        int PhotoId = Integer.parseInt(allDataArrayList.get(pos).getPhotoId());
        if (PhotoId != 0) {
            image.setImageBitmap(queryContactImage(PhotoId));
        }
        tvName.setText(name);
        tvNumber.setText(number);
        // The saved state is set before the listener is attached, so restoring it does not run the
        // listener or AdsHelper.click.
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The contact is looked up through the filtered list when the box changes,
                    // using the row position captured when the view was built.
                    allDataArrayList.get(arrayList.get(position).position).setIsChecked(true);
                    AdsHelper.click(context);
                } else {
                    allDataArrayList.get(arrayList.get(position).position).setIsChecked(false);
                }
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row toggles the box, which then goes through the
                // checkbox listener above.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        return rowView;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    // get image of contact.
    private Bitmap queryContactImage(int imageDataRow) {
        // Looks up the Data row whose _ID equals the photo id and reads its Photo.PHOTO blob. The
        // result is null when the cursor is null, when no row matches, when the blob is null, or
        // when decoding fails.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data._ID + "=?",
                new String[]{Integer.toString(imageDataRow)}, null);
        byte[] imageBytes = null;
        if (c != null) {
            if (c.moveToFirst()) {
                imageBytes = c.getBlob(0);
            }
            c.close();
        }

        Bitmap bitmap = null;
        if (imageBytes != null) {
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }

        return bitmap;
    }

    public void setQuery(String query) {
        log("setQuery: " + query);
        arrayList.clear();
        for (int i = 0; i < allDataArrayList.size(); i++) {
            PhoneContacts pc = new PhoneContacts(allDataArrayList.get(i));
            // Names match without regard to case, but numbers match as raw substrings. "DAN" finds
            // "Daniel", while "0541" does not find "054-1..." because the dash breaks the match.
            if (allDataArrayList.get(i).getName().toLowerCase().contains(query.toLowerCase()) ||
                    allDataArrayList.get(i).getPhoneNumber().contains(query)) { // add if contains in number or in name
                pc.position = i;
                arrayList.add(pc);
            }
        }
        // Tells the list to redraw, since getCount now returns the new filtered size.
        notifyDataSetChanged();
    }

    // return checked contacts
    public ArrayList<PhoneContacts> getChecked() {
        ArrayList<PhoneContacts> checked = new ArrayList<>();
        for (int i = 0; i < allDataArrayList.size(); i++) {
            if (allDataArrayList.get(i).getIsChecked()) {
                // Adds the contacts held in the full list, which are the same objects that
                // setIsChecked changes.
                checked.add(allDataArrayList.get(i));
            }
        }

        return checked;
    }

    /**
     * mLogTime is static, so every line logs the milliseconds since the previous log call from any
     * instance.
     */
    public static void log(String txt) {
        Log.w("CONTACT_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + txt);
        mLogTime = System.currentTimeMillis();
    }

    /**
     * Returns a new list with checked contacts first, in the reverse of their input order because
     * each one is inserted at index 0. Unchecked contacts keep their order. For example, [A
     * checked, B, C checked] becomes [C, A, B].
     */
    public ArrayList<PhoneContacts> sortList(ArrayList<PhoneContacts> list) {
        ArrayList<PhoneContacts> temp = new ArrayList<>();
        for (PhoneContacts pc : list) {
            if (pc.getIsChecked()) {
                temp.add(0, pc);
            } else {
                temp.add(pc);
            }
        }
        return temp;
    }
}
