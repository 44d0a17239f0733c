/*
 * Shows the user agreement screen: it inflates the layout, sets the header title, hides the
 * header's save button and makes the back button act like the system Back key.
 */
package com.calbetec.demo_one.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.view.BaseActivity2;

public class UserProtocolActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);

        TextView textView = (TextView) findViewById(R.id.user_protocol_tv);
        
        ((TextView)findViewById(R.id.name)).setText("用户协议");
        
        // With accomp_save gone, the header shows only the title and the back button.
        findViewById(R.id.accomp_save).setVisibility(View.GONE);
        
        findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
