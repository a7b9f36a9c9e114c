/*
 * Shows up to five nearby restaurants from the Cortana SDK as cards, nearest first, each with a
 * thumbnail, name, distance in kilometres and star rating. updateRestaurants wraps each restaurant
 * with its distance from the given point in a DistancedRestaurant, sorts the list, trims it to
 * five and rebinds all rows. Binding turns the stored metre distance into a one-decimal kilometre
 * label and the 0 to 10 rating into five star images, hiding either one when its value is -1. A
 * tap opens the restaurant's URL in a Cortana activity and sends a click report and an activity
 * event.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.microsoft.cortana.sdk.api.answer.nearby.CortanaRestaurantItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearbyRestaurantAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Cleared and refilled by updateRestaurants; afterwards it holds at most five entries, sorted
     * by distance.
     */
    private ArrayList<DistancedRestaurant> restaurantItems = new ArrayList<>();

    public NearbyRestaurantAdapter(Context context) {
        this.context = context;
    }

    /**
     * The user's position comes in as floats and is widened to double for calculateDistance; each
     * restaurant supplies its own coordinates.
     */
    public void updateRestaurants(List<CortanaRestaurantItem> restaurants, float latitude,
                                  float longitude) {
        restaurantItems.clear();
        for (CortanaRestaurantItem restaurant : restaurants) {
            // A null entry ends the loop, so it and every entry after it are left out.
            if (restaurant == null) {
                break;
            }
            // Metres from calculateDistance are truncated to whole metres; -1 stays -1 and marks
            // an unknown distance.
            int distance = (int) calculateDistance(latitude, longitude, restaurant.getLatitude(),
                    restaurant.getLongitude());
            restaurantItems.add(new DistancedRestaurant(distance, restaurant));
        }

        // Sorts ascending by distance. Unknown distances (-1) compare highest and so come last.
        Collections.sort(restaurantItems);

        // Only the first five after sorting are kept, so eight restaurants leave the five nearest,
        // and unknown distances are the first removed.
        int total = restaurantItems.size();
        if (total > 5) {
            restaurantItems.subList(5, total).clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the distance in metres computed by Location.distanceBetween, or -1 when the second
     * point has a latitude or longitude of exactly 0, or the first point has a coordinate equal to
     * Double.MIN_VALUE.
     */
    public static float calculateDistance(double latitude1, double longitude1, double latitude2,
                                          double longitude2) {
        float distance = -1;
        if (latitude2 != 0 && longitude2 != 0) {
            if (latitude1 != Double.MIN_VALUE && longitude1 != Double.MIN_VALUE) {
                // distanceBetween writes the distance into the first slot of the array it is
                // given.
                float results[] = new float[1];
                Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
                distance = results[0];
            }
        }
        return distance;
    }

    public RestaurantViewHolder createRestaurantViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.extra_nearby_card_item_layout, parent, false);
        return new RestaurantViewHolder(itemView);
    }

    public void bindRestaurant(RestaurantViewHolder holder, final int position) {
        final CortanaRestaurantItem restaurant = restaurantItems.get(position).getRestaurant();
        final int distance = restaurantItems.get(position).getDistance();
        holder.backgroundImage.setImageUrl(restaurant.getThumbnailUrl());
        holder.nameText.setText(restaurant.getTitle());

        if (distance != -1) {
            // For example, 1234 m becomes 1.234 km and prints as "1.2". String.format uses the
            // default locale, so the decimal separator can differ.
            String distanceNumberString = String.format("%.1f", distance / 1000.f);
            holder.distanceText.setText(String.format(context.getString(R.string.cortana_nearby_distance_format), distanceNumberString));
            holder.distanceText.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than left unchanged, so a recycled row does not show the previous
            // restaurant's distance.
            holder.distanceText.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Cortana activity is opened and both reports are sent only when a context was
                // supplied.
                if (context != null) {
                    CortanaHelper.startCortanaActivity(context, restaurant.getUrl(), true);
                    // position is captured when the row is bound, so the reported card value is
                    // that position plus 12; the first row reports "12".
                    UserBehaviorReporter.getInstance().report(false,
                            "launcher_corana_negative_page_card_click", "card",
                            position + 12 + "");

                    CortanaClient client = CortanaManager2.getClient();
                    // The event is logged only when CortanaManager2 currently has a client.
                    if (client != null) {
                        client.logEvent(true, "launcher_cortana_active_status", "status", "1",
                            "source", "6");
                    }
                }
            }
        });

        // The SDK rating is truncated to an int and capped at 10, so the 0 to 10 range maps onto
        // five stars of two points each; -1 passes through unchanged and hides the rating.
        int rating = (int) restaurant.getRating();
        if (rating > 10) {
            rating = 10;
        }
        bindRating(holder, rating);
    }

    private void bindRating(RestaurantViewHolder holder, float rating) {
        if (rating != -1) {
            // Shown on a 0 to 5 scale. rating is a float here, so halving keeps the fraction; a
            // rating of 7 shows "3.5".
            holder.rateText.setText(rating / 2 + "");
            showHalfStar(holder, rating);
            holder.rateContainer.setVisibility(View.VISIBLE);
        } else {
            holder.rateContainer.setVisibility(View.GONE);
        }
    }

    private void showHalfStar(RestaurantViewHolder holder, float rating) {
        showFullStars(holder, rating);
        // An odd rating turns the star after the last full one into a half star. For example, 7
        // gives three full stars, a half fourth star and an empty fifth.
        switch ((int)rating) {
            case 1:
                holder.star1.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 3:
                holder.star2.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 5:
                holder.star3.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 7:
                holder.star4.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
            case 9:
                holder.star5.setImageResource(R.drawable.cortana_restaurants_ic_star_half);
                break;
        }
    }

    private void showFullStars(RestaurantViewHolder holder, float rating) {
        // A recycled row keeps the stars of its last restaurant, so all are emptied first.
        for (ImageView star : new ImageView[] {holder.star1, holder.star2, holder.star3, holder.star4, holder.star5}) {
            star.setImageResource(R.drawable.cortana_restaurants_ic_star_empty);
        }
        // Star n is filled when the rating is at least 2n, and the method stops at the first
        // threshold not reached, so 6 fills stars one to three.
        if (rating < 2) {
            return;
        } else {
            holder.star1.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
        }

        if (rating < 4) {
            return;
        } else {
            holder.star2.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
        }

        if (rating < 6) {
            return;
        } else {
            holder.star3.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
        }

        if (rating < 8) {
            return;
        } else {
            holder.star4.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
        }

        if (rating < 10) {
            return;
        } else {
            holder.star5.setImageResource(R.drawable.cortana_restaurants_ic_star_full);
        }
    }

    @Override
    public int getItemCount() {
        return restaurantItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRestaurant((RestaurantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRestaurantViewHolder(parent, viewType);
    }

    /**
     * Holds the row's views, looked up once per inflated row; the five star views are filled by
     * showFullStars and showHalfStar.
     */
    class RestaurantViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rootView;
        VolleyImageView backgroundImage;
        ViewGroup rateContainer;
        TextView rateText;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView distanceText;
        TextView nameText;

        public RestaurantViewHolder(View itemView) {
            super(itemView);
            rootView = (ViewGroup) itemView.findViewById(R.id.restaurants_root);
            backgroundImage = (VolleyImageView) itemView.findViewById(R.id.restaurants_bg);
            rateContainer = (ViewGroup) itemView.findViewById(R.id.rate_container);
            rateText = (TextView) itemView.findViewById(R.id.restaurants_rate);
            star1 = (ImageView) itemView.findViewById(R.id.start1);
            star2 = (ImageView) itemView.findViewById(R.id.start2);
            star3 = (ImageView) itemView.findViewById(R.id.start3);
            star4 = (ImageView) itemView.findViewById(R.id.start4);
            star5 = (ImageView) itemView.findViewById(R.id.start5);
            distanceText = (TextView) itemView.findViewById(R.id.restaurants_distance);
            nameText = (TextView) itemView.findViewById(R.id.restaurants_name);
        }
    }

    /**
     * Pairs a restaurant with its whole-metre distance so that Collections.sort can order the
     * list; -1 means the distance is unknown.
     */
    class DistancedRestaurant implements Comparable {
        private int distance = -1;
        private CortanaRestaurantItem restaurant;

        public DistancedRestaurant(int distance, CortanaRestaurantItem restaurant) {
            this.distance = distance;
            this.restaurant = restaurant;
        }

        /**
         * Boxed so compareByDistance can use Integer.compareTo.
         */
        public Integer getDistance() {
            return this.distance;
        }

        public CortanaRestaurantItem getRestaurant() {
            return this.restaurant;
        }

        /**
         * When exactly one side is -1, that side sorts after the other. Otherwise plain numeric
         * order applies, which makes two unknown distances equal. For example, 300, -1 and 120
         * sort to 120, 300, -1.
         */
        public int compareByDistance(@NonNull DistancedRestaurant other) {
            if ((this.distance == -1) != (other.distance == -1)) {
                return this.distance == -1 ? 1 : -1;
            }
            return this.getDistance().compareTo(other.getDistance());
        }

        @Override
        public int compareTo(@NonNull Object object) {
            // The cast assumes only DistancedRestaurant objects are compared, which holds for
            // restaurantItems.
            return compareByDistance((DistancedRestaurant) object);
        }
    }

}
