package com.torradex.android.data.model.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.torradex.android.data.model.parse.UserPost;

/**
 * A post as an item of the map's marker clusters, placed at the post's location.
 */
public class PostClusterItem implements ClusterItem {

    private final UserPost post;
    private final LatLng position;

    public PostClusterItem(UserPost post) {
        this.post = post;
        this.position = new LatLng(post.getLocation().getLatitude(), post.getLocation().getLongitude());
    }

    public UserPost getPost() {
        return post;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
