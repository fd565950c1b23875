package edu.lannerel.concept;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import edu.lannerel.utils.SetStatusBar;
import edu.lannerel.utils.TouchImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One image of an event's gallery reply (extra "R") full screen, starting at the tapped position
 * ("CI"), with the event's title ("ET") and previous / next through the reply's images.
 */
public class Events_Gallery_Image_Zoom extends AppCompatActivity {
    TouchImageView img;
    TextView txtCount;
    ArrayList<HashMap<String, String>> ImageArray = new ArrayList<>();
    int mPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_gallery_image_zoom);
        SetStatusBar.set(Events_Gallery_Image_Zoom.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Events_Gallery_Image_Zoom.this);

        img = (TouchImageView) findViewById(R.id.img);
        txtCount = (TextView) findViewById(R.id.txtCount);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            txtTitle.setText(extras.getString("ET"));
            ImageArray = GetJsonData.getData(extras.getString("R"), "ECOUNT");
            mPosition = Integer.parseInt(extras.getString("CI"));
        }

        findViewById(R.id.txtPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(mPosition - 1);
            }
        });
        findViewById(R.id.txtNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(mPosition + 1);
            }
        });
        showImage(mPosition);
    }

    /**
     * A position outside the reply (before the first, after the last) leaves the shown image.
     */
    public void showImage(int position) {
        if (position < 0 || position >= ImageArray.size()) {
            return;
        }
        mPosition = position;
        txtCount.setText((position + 1) + " of " + ImageArray.size());

        // Same host and space escaping as the gallery grid.
        String ImagePath = "http://apps.school.example" + ImageArray.get(position).get(Events_Gallery_Images.Key_GalleryImage);
        ImagePath = ImagePath.replaceAll(" ", "%20");
        Picasso.get().load(ImagePath)
                .placeholder(R.drawable.loddinglogo)
                .error(R.drawable.loddinglogo)
                .into(img);
    }
}
