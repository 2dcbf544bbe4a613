// Stand-in for the cartoon reader plugin's screen, which cannot be had here: it shows the book and chapter it was opened with.
package com.torbedor.cartoon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ActivityCartoon extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("book " + getIntent().getStringExtra("bookId") + " chapter " + getIntent().getIntExtra("chapterId", 0));
        setContentView(text);
    }
}
