/*
 * Stand-in for SingleDateAndTimePicker's dialog (the library is not served): a titled dialog with a
 * date picker up to the latest date allowed; its OK button hands the chosen date to the listener.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the platform DatePicker in an AlertDialog in place of the library's wheel picker, so
 * curved(), setDayFormatter and every display toggle but displayDaysOfMonth change nothing here.
 * The date handed on always falls at midnight, and on day 1 when days of month are hidden.
 */
public class SingleDateAndTimePickerDialog {
    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor = 0xFFFFFFFF;
        private int mainColor = 0xFF000000;
        private Date maxDate;
        private String title;
        private Listener listener;
        private boolean displayDaysOfMonth = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder maxDateRange(Date date) {
            maxDate = date;
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat formatter) {
            return this;
        }

        public Builder displayMinutes(boolean display) {
            return this;
        }

        public Builder displayHours(boolean display) {
            return this;
        }

        public Builder displayDays(boolean display) {
            return this;
        }

        public Builder displayMonth(boolean display) {
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            displayDaysOfMonth = display;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final DatePicker picker = new DatePicker(context);
            picker.setCalendarViewShown(false);
            picker.setBackgroundColor(backgroundColor);
            if (maxDate != null) picker.setMaxDate(maxDate.getTime());
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(picker)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(picker.getYear(), picker.getMonth(), displayDaysOfMonth ? picker.getDayOfMonth() : 1);
                        if (listener != null) listener.onDateSelected(chosen.getTime());
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                    .getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mainColor);
        }
    }
}
