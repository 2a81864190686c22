/*
 * Collects the quantity for a course order and forwards the order to ActivityOrderPay. The price,
 * type flag, course id and display texts come from the launching intent. The user changes the
 * count with the minus and plus buttons, and each change refreshes the total and the minus
 * button's image. Submitting copies the shown texts and the numeric values into a new intent.
 */
package com.quamevo.app.android.mandaring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quamevo.app.android.mandaring.R;
import com.quamevo.app.android.mandaring.model.versionOld.UserInfoModel;
import com.quamevo.app.android.mandaring.views.HeaderTitleView;
import com.quamevo.app.android.mandaring.views.OrderSubmitItemView;
import com.umeng.analytics.MobclickAgent;

public class ActivityOrderSubmit extends BaseActivity implements View.OnClickListener {

    private HeaderTitleView headerTitleView;
    private OrderSubmitItemView orderScale;
    private OrderSubmitItemView orderPrice;
    private OrderSubmitItemView orderMobile;
    private TextView courseName;
    private TextView courseGym;
    private TextView courseDate;
    private TextView payAmount;
    private TextView ivCount;
    private ImageButton ibMinus;
    private ImageButton ibAdd;
    private Button btnSubmit;
    private int typeFlag;
    /**
     * Unit price as a whole number shown with 元, so totals come from integer multiplication.
     */
    private int price;
    /**
     * Quantity: it never drops below 1, because the minus case only decrements above 1, and it has
     * no upper bound.
     */
    private int count = 1;
    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        // Missing extras fall back to typeFlag 1, price 1 and courseId 0; all three are only
        // displayed or forwarded.
        typeFlag = getIntent().getIntExtra("typeFlag", 1);
        price = getIntent().getIntExtra("price", 1);
        courseId = getIntent().getIntExtra("courseId", 0);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderSubmitPage"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderSubmitPage"); //取消统计页面
    }

    public void findView() {
        headerTitleView = (HeaderTitleView) findViewById(R.id.headTitleView);
        headerTitleView.setActivity(this);
        headerTitleView.setTitle("填写订单");
        orderScale = (OrderSubmitItemView) findViewById(R.id.orderScale);
        orderScale.setName("规格");
        orderScale.setInfo("份");
        orderPrice = (OrderSubmitItemView) findViewById(R.id.orderPrice);
        orderPrice.setName("价格");
        orderPrice.setInfo(price + "元");
        orderMobile = (OrderSubmitItemView) findViewById(R.id.orderMobile);
        orderMobile.setName("手机号");
        String mobile = UserInfoModel.getInstance().mobile;
        try{
            // Masks an 11-digit number, so 13812345678 becomes 138****5678. A null or shorter
            // number throws and is caught, which leaves the row without info; characters past
            // index 10 are dropped.
            orderMobile.setInfo(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
        } catch (Exception e){
        }

        courseName = (TextView) findViewById(R.id.courseName);
        courseName.setText(getIntent().getStringExtra("courseName"));
        courseGym = (TextView) findViewById(R.id.courseGym);
        courseGym.setText(getIntent().getStringExtra("courseGym"));

        courseDate = (TextView) findViewById(R.id.courseDate);
        // An empty date hides the row but leaves whatever text the layout gave it, and onClick
        // still forwards that text.
        if (getIntent().getStringExtra("courseDate").isEmpty()) {
            courseDate.setVisibility(View.GONE);
        } else {
            courseDate.setText(getIntent().getStringExtra("courseDate") );
            courseDate.setVisibility(View.VISIBLE);
        }

        payAmount = (TextView) findViewById(R.id.payAmount);
        // count is still 1 here, so the initial total equals the price.
        payAmount.setText("合计：" + (price * count) + "元");
        ibMinus = (ImageButton)  findViewById(R.id.ibMinus);
        ibMinus.setOnClickListener(this);
        ibAdd = (ImageButton)  findViewById(R.id.ibAdd);
        ibAdd.setOnClickListener(this);
        ivCount = (TextView) findViewById(R.id.ivCount);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The texts are read back from the views and trimmed, not taken again from the
                // launching intent.
                Intent i = new Intent(this, ActivityOrderPay.class);

                i.putExtra("courseName", courseName.getText().toString().trim());
                i.putExtra("courseGym", courseGym.getText().toString().trim());
                i.putExtra("courseDate", courseDate.getText().toString().trim());
                i.putExtra("typeFlag", typeFlag);
                i.putExtra("price", price);
                i.putExtra("count", count);
                i.putExtra("courseId", courseId);
                startActivity(i);
                break;
            case R.id.ibMinus:
                // Tapping minus at count 1 leaves the count unchanged but still refreshes the
                // texts and the image.
                if (count > 1) {
                    count--;
                }
                ivCount.setText(""+count);
                refreshPrice();
                refreshMinusBg();
                break;
            case R.id.ibAdd:
                count++;
                ivCount.setText(""+count);
                refreshPrice();
                refreshMinusBg();
                break;
        }
    }
    /**
     * The total is price times count; for example, price 59 with count 3 gives 177元.
     */
    private void refreshPrice() {
        payAmount.setText("合计：" + (price * count) + "元");
    }

    /**
     * Shows the disabled image at count 1, which matches the floor that the minus case enforces.
     */
    private void refreshMinusBg() {
        if (count > 1) {
            ibMinus.setImageResource(R.drawable.order_reduce_enable);
        } else {
            ibMinus.setImageResource(R.drawable.order_reduce_unable);
        }
    }
}
