/*
 * Shows the coupon list passed in the "coupons" extra and returns the tapped row's position to the
 * caller as the activity result. The list goes into a CouponAdapter, and a tap sets RESULT_OK and
 * closes the activity; the back button closes it without setting a result.
 */
package com.torlafen.app.ui.activity.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torlafen.app.R;
import com.torlafen.app.business.datamaster.Coupon;
import com.torlafen.app.ui.adapters.CouponAdapter;
import com.torlafen.app.ui.base.BaseActivity;

import java.util.ArrayList;

public class UsableCouponsListActivity extends BaseActivity {

    @InjectView(R.id.list_view)
    ListView mListView;

    @InjectView(R.id.middle_text)
    TextView mMiddleTv;

    private CouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ac_coupons_list);
        ButterKnife.inject(this);

        // View binding comes before super.onCreate, so the fields are set when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);

        setBarTint();
    }

    @Override
    public void loadComponent() {

    }

    @Override
    public void setListeners() {

    }


    @Override
    public void setDefaultView() {
        mMiddleTv.setText("优惠券");

        // The extra is cast to an ArrayList of Coupon and handed to the adapter as is.
        ArrayList<Coupon> list = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");

        mAdapter = new CouponAdapter(getApplicationContext());
        mAdapter.setOrders(list);
        // Rows are separated by 20-pixel dividers in the gl_main_bg color, and the transparent
        // selector hides the press highlight.
        mListView.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.gl_main_bg)));
        mListView.setDividerHeight(20);
        mListView.setSelector(R.color.gl_transparent);

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @OnClick(R.id.left_btn)
    void onClickLeftBtn() {
        finish();
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The result carries only the row index under "position", so the caller must look the
            // coupon up in the same list it passed in.
            Intent intent = new Intent();
            intent.putExtra("position", position);

            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
