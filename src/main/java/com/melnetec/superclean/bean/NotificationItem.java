/*
 * Row model for a notification list, carrying an app icon, a title, content text and a time
 * string. mock builds sample rows from fixed text and the launcher icon.
 */
package com.melnetec.superclean.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.TypedItem;

import java.util.ArrayList;
import java.util.List;

public class NotificationItem extends TypedItem {

    public Drawable appIconDrawable;
    public String title;
    public String content;
    public String time;

    /**
     * Returns three separate items that share the same icon resource, title and content. time is
     * left null and itemType keeps the default, so every row uses one view type.
     */
    public static List<NotificationItem> mock(Context context) {
        List<NotificationItem> items = new ArrayList<>();
        NotificationItem notificationItem1 = new NotificationItem();
        // The context is used only to load the launcher mipmap, and each item requests it
        // separately.
        notificationItem1.appIconDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        notificationItem1.title = "蓝发美女深情告白";
        notificationItem1.content = "她痴痴的等，你忍心不接受？";
        items.add(notificationItem1);

        NotificationItem notificationItem2 = new NotificationItem();
        notificationItem2.appIconDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        notificationItem2.title = "蓝发美女深情告白";
        notificationItem2.content = "她痴痴的等，你忍心不接受？";
        items.add(notificationItem2);

        NotificationItem notificationItem3 = new NotificationItem();
        notificationItem3.appIconDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        notificationItem3.title = "蓝发美女深情告白";
        notificationItem3.content = "她痴痴的等，你忍心不接受？";
        items.add(notificationItem3);
        return items;
    }
}
