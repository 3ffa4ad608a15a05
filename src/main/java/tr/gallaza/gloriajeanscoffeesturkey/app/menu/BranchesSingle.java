/*
 * Reads a serialized BranchesItem from the intent and fills the header and text fields. It loads
 * the picture with Ion, showing the placeholder while loading and on error, makes the phone field
 * dial, and sets a route button that opens a geo: URI for the branch. When the map is ready, it
 * adds the branch's pin and zooms the camera to it at level 15.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;

import tr.brirovex.classes.BranchesItem;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * One branch (the "item" extra): its picture, name, address, city and phone (tap to call), its pin
 * on a map, and a route to it in the device's map application.
 */
public class BranchesSingle extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_branches_single);
        // The "item" extra is required, since every view below reads from it.
        final BranchesItem item = (BranchesItem) getIntent().getSerializableExtra("item");
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(item.getName());
        ((TextView) findViewById(R.id.name)).setText(item.getName());
        ((TextView) findViewById(R.id.detail)).setText(item.getDetail());
        ((TextView) findViewById(R.id.city)).setText(item.getCity());
        ((TextView) findViewById(R.id.phone)).setText(item.getPhone());
        findViewById(R.id.phone).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()))));
        Ion.with((ImageView) findViewById(R.id.img)).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).load(item.getImage());
        // Joined from the raw strings without parsing: lat "41.0" and lng "29.0" give
        // "geo:41.0,29.0?q=41.0,29.0", which asks a map application to show and search that point.
        final String position = item.getLat() + "," + item.getLng();
        findViewById(R.id.tv_route).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position))));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            // Both parses happen before the marker is added, so a bad coordinate leaves the map
            // with no pin and no camera move, while the rest of the screen is already filled.
            try {
                LatLng point = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                map.addMarker(new MarkerOptions().position(point).snippet(item.getName() + "#" + item.getDetail())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_branch_pin)));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        });
    }
}
