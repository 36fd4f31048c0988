package cn.sylevan.client.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.imotion.imove_control_android.R;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class VideoImageLoader {
    private static VideoImageLoader instance = null;
    private VideoImageLoader() {}

    public static VideoImageLoader getInstance() {
        if (instance == null) instance = new VideoImageLoader();
        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        if (!d_2.a().b()) {
            c_2 options = new c_2.a()
                    .a(R.drawable.ic_default_video)
                    .a()
                    .b()
                    .a(Bitmap.Config.RGB_565)
                    .a(com.a.a.b.a.d.EXACTLY)
                    .c();
            e_2 config = new e_2.a(context)
                    .a(2)
                    .a(new com.a.a.a.b.a.d())
                    .b(15 * 1024 * 1024)
                    .a(options)
                    .a();
            d_2.a().a(config);
        }
        d_2.a().a(url, imageView);
    }
}
