/*
 * Robolectric tests of DebugActivity, which shows UserManager's stored values in edit fields and
 * toggles and writes them back when "save changes" is pressed. Views are collected by walking the
 * content tree with find, so list order follows layout order. As the assertions use them, fields
 * 0, 1 and 2 are the uc, the unique id and the user type, and toggles 0 and 1 are leads and sale.
 * Resetting the UserManager singleton between writing and reading checks that values survive a
 * fresh instance.
 */
package taltetra.silentmanager.store.debug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import taltetra.silentmanager.application.MyApp;
import taltetra.silentmanager.store.managers.UserManager;
import taltetra.silentmanager.Singletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Before
    public void resetUserManager() throws Exception {
        Singletons.reset(UserManager.class);
    }

    /**
     * This is a depth-first walk that adds a view before its children, so the list follows layout
     * order. The same list is filled and returned.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** The screen shows what is stored; its save button writes the edits to UserManager. */
    @Test
    public void showsTheStoredUserAndSaveWritesTheEdits() throws Exception {
        UserManager.get().setUc("ref42");
        UserManager.get().setUserType(101);
        UserManager.get().setSale(true);
        // The values are set and then the singleton is reset, so the screen has to show what was
        // stored, not what an old instance held.
        resetUserManager();

        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        List<EditText> fields = find(root, EditText.class, new ArrayList<EditText>());
        List<ToggleButton> toggles = find(root, ToggleButton.class, new ArrayList<ToggleButton>());
        assertEquals("ref42", fields.get(0).getText().toString());
        assertEquals("101", fields.get(2).getText().toString());
        assertTrue(toggles.get(1).isChecked());   // sale
        assertFalse(toggles.get(0).isChecked());  // leads

        fields.get(0).setText("uc7");
        fields.get(1).setText("id-9");
        fields.get(2).setText("103");
        toggles.get(0).setChecked(true);
        toggles.get(1).setChecked(false);
        Button save = null;
        for (Button b : find(root, Button.class, new ArrayList<Button>()))
            if ("save changes".contentEquals(b.getText())) save = b;
        save.performClick();

        assertTrue(a.isFinishing());
        UserManager user = UserManager.get();
        assertEquals("uc7", user.getUc());
        assertEquals("id-9", user.getUniqueId());
        assertEquals(103, user.userType);
        assertTrue(user.leads);
        assertFalse(user.sale);
        // Saving the uc also updates the referrer held by purchasesManager.
        assertEquals("uc7", MyApp.purchasesManager.getReferrer());

        // The toggles are kept over a restart, as the other fields are.
        resetUserManager();
        assertTrue(UserManager.get().leads);
        assertFalse(UserManager.get().sale);
    }

    /** A cleared user-type field keeps the stored type; the rest is saved and the screen closes. */
    @Test
    public void saveWithAnEmptyUserTypeKeepsTheStoredType() throws Exception {
        UserManager.get().setUserType(102);
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        View root = a.findViewById(android.R.id.content);
        // An empty user-type field must not overwrite the stored 102, while the leads toggle set
        // here is still saved.
        find(root, EditText.class, new ArrayList<EditText>()).get(2).setText("");
        find(root, ToggleButton.class, new ArrayList<ToggleButton>()).get(0).setChecked(true);
        for (Button b : find(root, Button.class, new ArrayList<Button>()))
            if ("save changes".contentEquals(b.getText())) b.performClick();

        assertTrue(a.isFinishing());
        assertEquals(102, UserManager.get().userType);
        assertTrue(UserManager.get().leads);
    }
}
