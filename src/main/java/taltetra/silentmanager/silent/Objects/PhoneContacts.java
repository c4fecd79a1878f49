/*
 * A phone contact with an id, name, number, photo id and a checked flag, which can be passed by
 * Java serialization or through an Android Parcel. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them. Equality and hashing use only the phone number and the
 * name, so two entries with different ids, photos or checked state count as equal. The public
 * position field is neither parceled nor copied.
 */
package taltetra.silentmanager.silent.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class PhoneContacts implements Serializable, Parcelable {
    private String idContact;
    private String photoId;
    private String name;
    private String phoneNumber;
    private boolean isChecked;
    public int position;

    public PhoneContacts(String idContact, String name, String phoneNumber, boolean isChecked, String photoId) {
        this.idContact = idContact;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isChecked = isChecked;
        this.photoId = photoId;
    }

    /**
     * Leaves the id and photo id null and isChecked false.
     */
    public PhoneContacts(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Copies the five core fields through the getters; position stays at its default of 0.
     */
    public PhoneContacts(PhoneContacts model) {
        this(model.getIdContact(), model.getName(), model.getPhoneNumber(), model.getIsChecked(), model.getPhotoId());
    }

    /**
     * The read order must match writeToParcel exactly (id, name, number, photo id, then a flag
     * byte). Changing only one side would shift every later field.
     */
    protected PhoneContacts(Parcel in) {
        idContact = in.readString();
        name = in.readString();
        phoneNumber = in.readString();
        photoId = in.readString();
        isChecked = in.readByte() != 0;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getIdContact() {
        return idContact;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PhoneContacts> CREATOR = new Creator<PhoneContacts>() {
        @Override
        public PhoneContacts createFromParcel(Parcel in) {
            return new PhoneContacts(in);
        }

        @Override
        public PhoneContacts[] newArray(int size) {
            return new PhoneContacts[size];
        }
    };

    @Override
    public String toString() {
        return name + " " + phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idContact);
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(photoId);
        // Stored as 1 or 0; on reading, any nonzero byte becomes true.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        // Stays false for null or for a non-PhoneContacts argument. Otherwise it is true only when
        // both the number and the name match.
        boolean b = false;
        if (obj != null && obj instanceof PhoneContacts) {
            boolean con1 = ((PhoneContacts) obj).getPhoneNumber().equals(this.phoneNumber);
            boolean con2 = ((PhoneContacts) obj).getName().equals(this.name);
            if (con1 && con2)
                b = true;
            else
                b = false;
            System.out.println( "1|2|3 - " +((PhoneContacts) obj).getPhoneNumber()+"|"+this.phoneNumber+"|"+b);
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal contacts share a hash in
        // hash-based collections.
        return Objects.hash(phoneNumber, name);
    }
}
