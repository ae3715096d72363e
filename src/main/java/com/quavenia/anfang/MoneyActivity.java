/*
 * Shows the wallet screen: the toolbar's back icon finishes the activity, and tapping the
 * rl_get_money row opens GetMoneyActivity.
 */
package com.quavenia.anfang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * 钱包
 */
public class MoneyActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout moneyLayout;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initViews();

    }

    /**
     * The toolbar title is blanked so only the fixed text in tv_title shows, and the navigation
     * icon works as back by finishing this activity.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("钱包");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moneyLayout = findViewById(R.id.rl_get_money);
        moneyLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the get-money row is registered with this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.rl_get_money:
                startActivity(new Intent(MoneyActivity.this,GetMoneyActivity.class));
                break;
        }
    }

}
