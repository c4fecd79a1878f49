/*
 * Hosts the debug screen, whose whole view tree is built in code by DebugMaster.create with this
 * activity.
 */
package taltetra.silentmanager.store.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DebugActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DebugMaster.create(this));
    }

}
