/*
 * Plays a wake-up alarm: each round stops the previous sounds, then plays the default ringtone
 * with a bundled laughing clip, repeating every 5 s for "RepeatingTime" rounds. When
 * "IsFlashChecked" is set, the first round also starts a separate runnable that pulses the camera
 * torch. Both runnables end early once the shared stopPressed flag is set, by the OK handler or
 * onDestroy. The camera field is shared: ledon opens it and turns the torch on, ledoff stops the
 * preview and releases it.
 */
package taltetra.silentmanager.silent;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;

import taltetra.silentmanager.R;

public class StopSoundActivity extends AppCompatActivity {

    /**
     * Fallback player, started only when MediaPlayer.create fails for the ringtone URI.
     */
    private Ringtone defaultRingtone;
    private MediaPlayer playerRingtone;
    private MediaPlayer mediaPlayer;
    /**
     * Incremented before any check, so the first run is round 1.
     */
    private int count = 0;
    private boolean stopPressed = false;
    /**
     * Ensures the torch runnable is scheduled only once, on the first round that reaches the flash
     * block.
     */
    private boolean isLightOn = false;
    int countLedShown = 0;
    /**
     * Time of the previous log line; it starts at 0, so the first line shows milliseconds since
     * the epoch.
     */
    private long mLogTime;

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        setContentView(R.layout.activity_stop_sound);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // With the default of 2, rounds play at 0 s and 5 s and the second ends the torch; with 0
        // or less no sound plays, but the flash block still runs once.
        final int numOfRepeating = pref.getInt("RepeatingTime", 2);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                count++;
                if (!stopPressed) {
                    if (count <= numOfRepeating) {
                        // The previous round's sounds are released before the next starts.
                        if (playerRingtone != null) {
                            playerRingtone.release();
                        }
                        if (defaultRingtone != null) {
                            defaultRingtone.stop();
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        // The user's default ringtone from the system settings; create may return
                        // null for it, which triggers the Ringtone fallback.
                        Uri defaultRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);

                        log("defaultRintoneUri" + defaultRintoneUri);
                        defaultRingtone = RingtoneManager.getRingtone(StopSoundActivity.this, defaultRintoneUri);
                        log("defaultRingtone" + String.valueOf(defaultRingtone));
                        playerRingtone = MediaPlayer.create(StopSoundActivity.this, defaultRintoneUri);
                        log("defaultRingtone" + String.valueOf(playerRingtone));

                        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Sets the music stream to index 20 with no flags, so no volume UI is
                        // shown.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);

                        if (playerRingtone != null) {

                            playerRingtone.start();
                        } else if (defaultRingtone != null) {

                            defaultRingtone.play();
                        }

                        // The laughing clip plays every round on top of the ringtone.
                        mediaPlayer = MediaPlayer.create(StopSoundActivity.this, R.raw.laughing);
                        mediaPlayer.start();
                        // After the last sound round the torch is switched off. If no camera was
                        // opened, ledoff swallows the error. Until then a round follows every 5 s.
                        if (count == numOfRepeating) {
                            Toast.makeText(getBaseContext(), "Wake up!", Toast.LENGTH_SHORT).show();
                            ledoff();
                        } else {
                            handler.postDelayed(this, 5000);
                        }
                    }


                    //flash light

                    if (pref.getBoolean("IsFlashChecked", false)) {

                        if (!isLightOn) {

                            Runnable runnableLed = new Runnable() {
                                @Override
                                public void run() {
                                    // Once OK is tapped or the screen is gone, the torch stays off.
                                    if (stopPressed) {
                                        return;
                                    }

                                    ledoff();
                                    ledon();

                                    countLedShown++;

                                    // ledon runs on each pass. Three reposts at 5 s intervals,
                                    // after a 1 s start, give four flashes before ledoff. Each
                                    // pass releases the previous camera before opening it again.
                                    if (countLedShown <= 3) {
                                        handler.postDelayed(this, 5000);

                                    } else {

                                        ledoff();

                                    }
                                }
                            };
                            // The first torch pass runs 1 s after the first sound round.
                            new Handler().postDelayed(runnableLed, 1000);
                            isLightOn = true;
                        }
                    }
                }

            }
        };
        // The sound runnable reposts itself until numOfRepeating rounds have played.
        handler.postDelayed(runnable, 0);


    }

    /**
     * Stops torch and sounds, then sets stopPressed so pending sound and torch runnables return
     * without acting, and closes the screen.
     */
    public void okWakeUp_onClick(View view) {

        ledoff();

        if (playerRingtone != null) {
            playerRingtone.stop();
            playerRingtone.release();
            finish();
        }

        if (defaultRingtone != null) {
            defaultRingtone.stop();
        }

        if (mediaPlayer != null) {
            stopPressed = true;
            mediaPlayer.stop();
            mediaPlayer.release();
            finish();
        } else {
            stopPressed = true;

            ledoff(); //If light turned on and stopped.

            finish();
        }
    }


    //TURN ON LED LIGHT
    void ledon() {
        try {
            // A fresh camera is opened on each call; any failure, including a camera already held,
            // is caught and logged.
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            try {
                // The torch parameters are applied to a preview drawn on a throwaway
                // SurfaceTexture.
                SurfaceTexture dummy = new SurfaceTexture(0);
                camera.setPreviewTexture(dummy);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.setParameters(p);
            camera.startPreview();
            Log.d("1234Try 1", "ledon() success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1", "ledon() catch");
        }
    }

    //TURN OFF LED LIGHT
    void ledoff() {
        // The field keeps the released camera, so a second call fails on it and the exception is
        // caught.
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        // Hiding the screen turns the torch off, but sound rounds keep going until OK or onDestroy
        // sets stopPressed.
        super.onStop();
        try {
            ledoff();
            Log.d("1234Try 1", "ledoff() success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("1234Try 1", "ledoff() catch");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending sound rounds and torch passes end with the screen.
        stopPressed = true;
    }

    private void log(String log) {
        // Prefixes each message with the milliseconds since the previous log call.
        Log.w("SOUND_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + log);
        mLogTime = System.currentTimeMillis();
    }

}
