/*
 * Full-screen image viewer. It takes an image URL from the "url" intent extra, loads it into a
 * single ImageView, and closes the screen when the image is tapped.
 */
package common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;
import com.squareup.picasso.Picasso;

/**
 * 显示大图，点击关闭
 */
public class ShowImg extends Activity {

    @ViewInject(R.id.img)
    public ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_img);
        // Must come after setContentView so that the annotated img view exists; otherwise img
        // stays null and the setOnClickListener call below fails.
        ViewUtils.inject(this);
        Picasso.with(this).load(getIntent().getStringExtra("url")).fit().placeholder(R.drawable.icon).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
