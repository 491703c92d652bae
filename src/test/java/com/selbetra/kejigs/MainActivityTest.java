package com.selbetra.kejigs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selbetra.kejigs.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Scanner;

public class MainActivityTest extends AppTest {

    static String json(String name) {
        return new Scanner(MainActivityTest.class.getResourceAsStream("/" + name), "UTF-8").useDelimiter("\\A").next();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHomeDataFromServer() throws Exception {
        reply("/", json("home.json"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertEquals("ID:1001", text(a, R.id.tvUserId));
        assertEquals("12.50", text(a, R.id.tvBalanceNum));
        assertEquals("总收入88.8元", text(a, R.id.total));
        assertEquals("共邀请3人", text(a, R.id.invite));
        assertEquals("公告标题", text(a, R.id.tvNotice));
        assertEquals("排名赛标题", text(a, R.id.paimingsai));
        assertEquals("客服标题", text(a, R.id.tvKefu));
        assertEquals(3, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.dots).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }
}
