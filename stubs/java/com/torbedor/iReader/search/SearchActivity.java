// Stand-in for the search plugin's page, which cannot be had here.
package com.torbedor.iReader.search;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("search");
        setContentView(text);
    }
}
