/*
 * Waits for the map fragment's GoogleMap, then walks the static Branches.results list. It adds one
 * pin per branch whose latitude and longitude strings parse as doubles, and animates the camera to
 * the first branch at zoom 11. The list is read directly, so Branches must have filled it before
 * this screen opens; a null list leaves the map empty.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import tr.brirovex.classes.BranchesItem;
import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The branches that Branches listed, as pins on a map, with the camera on the first.
 */
public class BranchesMap extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_branches_map);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText(getString(R.string.s_subeler));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map -> {
            if (Branches.results == null) return;
            for (BranchesItem item : Branches.results) {
                try {
                    // A branch with an unparsable coordinate is skipped by the catch, and the loop
                    // goes on with the next one.
                    LatLng point = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                    map.addMarker(new MarkerOptions().position(point).snippet(item.getName() + "#" + item.getDetail())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_branch_pin)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Centring always uses the first entry, even if its pin was skipped; a bad coordinate
            // there only leaves the camera where it is.
            if (!Branches.results.isEmpty()) {
                BranchesItem first = Branches.results.get(0);
                try {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(first.getLat()), Double.parseDouble(first.getLng())), 11));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
