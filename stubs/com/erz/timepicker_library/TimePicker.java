// Stand-in for the erz timepicker_library TimePicker (the library can't be had here): a small working picker over
// android.widget.TimePicker. It holds the picked time as a Date and tells its listener when the user changes the time.
package com.erz.timepicker_library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends FrameLayout {

    public interface OnTimeChangedListener {
        void timeChanged(Date date);
    }

    private final android.widget.TimePicker picker;
    private Date time = new Date();
    private OnTimeChangedListener listener;
    /** True while setTime moves the inner picker, so that move is not reported as the user's change. */
    private boolean settingTime;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.TimePicker(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showTime();
        picker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            if (settingTime) {
                return;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(time);
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            time = c.getTime();
            if (listener != null) {
                listener.timeChanged(new Date(time.getTime()));
            }
        });
    }

    /** The date is copied: later changes to the caller's Date object do not move the picker. */
    public void setTime(Date date) {
        time = new Date(date.getTime());
        showTime();
    }

    public Date getTime() {
        return new Date(time.getTime());
    }

    public void setTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    private void showTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        settingTime = true;
        try {
            picker.setHour(c.get(Calendar.HOUR_OF_DAY));
            picker.setMinute(c.get(Calendar.MINUTE));
        } finally {
            settingTime = false;
        }
    }
}
