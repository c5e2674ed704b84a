package com.selrivo.youpu.app.c;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.InjectionInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car-booking job: a filled booking with a chosen car is confirmed and kept in the car-use records. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BookCarActivityTest {

    @Test
    public void bookingIsConfirmedAndRecorded() throws Exception {
        SignedIn.as("alice", "alice123");
        InjectionInitializer.init(); // the pickers the manifest's Application injects
        BookCarActivity book = Robolectric.buildActivity(BookCarActivity.class).setup().get();

        // department and user come back from the contacts picker
        Taps.pause();
        book.findViewById(R.id.vehicle_units_rt).performClick();
        Intent pick = shadowOf(book).getNextStartedActivity();
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "R&D"));
        Taps.pause();
        book.findViewById(R.id.vehicle_user_rt).performClick();
        pick = shadowOf(book).getNextStartedActivity();
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_name", "Alice Wang"));

        ((EditText) book.findViewById(R.id.start_address)).setText("Head Office");
        Taps.pause();
        book.findViewById(R.id.end_address_rt).performClick();
        Intent addressIntent = shadowOf(book).getNextStartedActivity();
        AddressSelectActivity address = Robolectric.buildActivity(AddressSelectActivity.class, addressIntent).setup().get();
        ((EditText) address.findViewById(R.id.et_book_car_destination)).setText("Airport");
        address.findViewById(R.id.btn_book_car_confirm).performClick();
        shadowOf(book).receiveResult(addressIntent, Activity.RESULT_OK, shadowOf(address).getResultIntent());

        Taps.pause();
        book.findViewById(R.id.time_rt).performClick();
        Taps.pause();
        book.findViewById(R.id.complete).performClick();
        ((EditText) book.findViewById(R.id.phone)).setText("13800000001");
        Taps.pause();
        book.findViewById(R.id.select_car).performClick();
        Intent carIntent = shadowOf(book).getNextStartedActivity();
        BookCarSelectActivity car = Robolectric.buildActivity(BookCarSelectActivity.class, carIntent).setup().get();
        ((EditText) car.findViewById(R.id.et_book_car_name)).setText("Van");
        ((EditText) car.findViewById(R.id.et_book_car_sites)).setText("7");
        car.findViewById(R.id.btn_book_car_confirm).performClick();
        shadowOf(book).receiveResult(carIntent, Activity.RESULT_OK, shadowOf(car).getResultIntent());

        BookCarResultActivity result = Robolectric.buildActivity(BookCarResultActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        assertEquals("Head Office → Airport", ((TextView) result.findViewById(R.id.tv_book_car_route)).getText().toString());
        assertEquals("Van  7座", ((TextView) result.findViewById(R.id.tv_book_car_car)).getText().toString());
        String time = ((TextView) book.findViewById(R.id.time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));

        BookCarRecordActivity records = Robolectric.buildActivity(BookCarRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_book_car_records);
        assertEquals(1, list.getAdapter().getCount());
        BookCarRecord record = (BookCarRecord) list.getAdapter().getItem(0);
        assertEquals("R&D", record.getDept());
        assertEquals("Alice Wang", record.getUser());
        assertEquals(time, record.getTime());
    }

    /** The time picker opens at the present hour and minute: completing it at once books for now. */
    @Test
    public void timePickerStartsAtTheCurrentTime() throws Exception {
        SignedIn.as("alice", "alice123");
        BookCarActivity book = Robolectric.buildActivity(BookCarActivity.class).setup().get();
        Taps.pause();
        book.findViewById(R.id.time_rt).performClick();
        Taps.pause();
        book.findViewById(R.id.complete).performClick();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        Date shown = format.parse(((TextView) book.findViewById(R.id.time)).getText().toString());
        long off = Math.abs(shown.getTime() - System.currentTimeMillis());
        assertTrue(format.format(shown) + " is not now", off < 3 * 60 * 1000L);
    }
}
