package com.selrivo.youpu.app.adapter;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.data.U8ProductData;
import com.google.gson.Gson;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scanned product's details as CaptureActivity lists them: a field other than code, name, price, sum or quantity is a plain text row. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ProductDetailAdapterTest {

    @Test
    public void anOtherFieldIsListedAsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<U8ProductData.ContentBean> items = new ArrayList<>();
        items.add(new Gson().fromJson("{\"id\":\"cinvcode\",\"name\":\"Code\",\"value\":\"P-10086\"}", U8ProductData.ContentBean.class));
        items.add(new Gson().fromJson("{\"id\":\"cinvstd\",\"name\":\"Spec\",\"value\":\"10 ml\"}", U8ProductData.ContentBean.class));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ProductDetailAdapter adapter = new ProductDetailAdapter(activity, items);
        list.setAdapter(adapter);

        // the rows as the list creates and binds them
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);

        assertEquals("Spec", ((TextView) row.itemView.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("10 ml", ((TextView) row.itemView.findViewById(R.id.tv_item_value)).getText().toString());
    }
}
