/*
 * Holds one store package's listing data as given to either constructor. Its getters swap empty
 * text for placeholder messages and turn the promotion strings into ints. It can also fetch the
 * package's image ids from the backend. downloadImageList sends the package id as the request key,
 * replaces imageList with the parsed result and reports back through an ImageListDownloadListener.
 * imageList is assigned only inside downloadImageList in this class.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.Json;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorePackage {
    public String id;
    public String name;
    public int costMC;
    public int costAccessUage;
    public String tags;
    /**
     * Kept as text, so getDownload_quantity hands it back unparsed rather than as a count.
     */
    public String download_quantity;
    public String created_at;
    public String description;
    public String sent_by_user_id;
    public String sent_by_username;

    public String minimalVersion;

    /**
     * Both promotion values are stored as raw strings; getIntPromotion and
     * getIntAccessUsagePromotion convert them on every call instead of caching a number.
     */
    public String promotion;
    public String promotionAcessUsage;

    /**
     * Only the fourteen-argument constructor sets userOwned; the other one leaves it at the int
     * default of 0.
     */
    public int userOwned;

    /**
     * transient keeps these two out of Java serialization; neither constructor sets them, so both
     * start as null.
     */
    public transient List<Image> imageList;
    public transient ImageAnimator imageAnimator;

    /**
     * Leaves userOwned at 0 and both transient image fields at null.
     */
    public StorePackage(String id, String name, int costMC, int costAccessUage, String tags,
                        String download_quantity, String created_at, String description,
                        String sent_by_user_id, String sent_by_username, String minimalVersion,
                        String promotion, String promotionAcess) {
        this.id = id;
        this.name = name;
        this.costMC = costMC;
        this.costAccessUage = costAccessUage;
        this.tags = tags;
        this.download_quantity = download_quantity;
        this.created_at = created_at;
        this.description = description;
        this.sent_by_user_id = sent_by_user_id;
        this.sent_by_username = sent_by_username;
        this.minimalVersion = minimalVersion;
        this.promotion = promotion;
        this.promotionAcessUsage = promotionAcess;
    }

    public StorePackage(String id, String name, int costMC, int costAccessUage, String tags,
                        String download_quantity, String created_at, String description,
                        String sent_by_user_id, String sent_by_username, String minimalVersion,
                        String promotion, String promotionAcess, int userOwned) {
        this.id = id;
        this.name = name;
        this.costMC = costMC;
        this.costAccessUage = costAccessUage;
        this.tags = tags;
        this.download_quantity = download_quantity;
        this.created_at = created_at;
        this.description = description;
        this.sent_by_user_id = sent_by_user_id;
        this.sent_by_username = sent_by_username;
        this.minimalVersion = minimalVersion;
        this.promotion = promotion;
        this.promotionAcessUsage = promotionAcess;
        this.userOwned = userOwned;
    }

    public String getName() {
        // An empty name yields the placeholder text; getTags, getDownload_quantity, getCreated_at
        // and getDescription follow the same empty-to-placeholder pattern.
        return !name.isEmpty() ? name : "Missing package name";
    }

    public String getCostMC() {
        // String form of costMC for display, e.g. 150 becomes "150"; getCost returns the same
        // value as an int.
        return "" + costMC;
    }

    public int getCost() {
        return costMC;
    }

    public int getCostAccessUage() {
        return costAccessUage;
    }

    public String getTags() {
        return !tags.isEmpty() ? tags : "Empty tags";
    }

    public String getDownload_quantity() {
        return !download_quantity.isEmpty() ? download_quantity : "Missing download statistic";
    }

    public String getCreated_at() {
        return !created_at.isEmpty() ? created_at : "Missing upload date";
    }

    public String getDescription() {
        return !description.isEmpty() ? description : "Missing description information";
    }

    /**
     * Returns the raw string with no placeholder, unlike the text getters above.
     */
    public String getPromotion() {
        return promotion;
    }

    public int getIntPromotion() {
        // Parses promotion with Mathf.stringToInt, passing 0 as the second argument;
        // getIntAccessUsagePromotion below uses the one-argument form on promotionAcessUsage.
        return Mathf.stringToInt(promotion, 0);
    }

    public int getIntAccessUsagePromotion() {
        return Mathf.stringToInt(promotionAcessUsage);
    }

    public String getId() {
        return id;
    }

    public String getSent_by_user_id() {
        return sent_by_user_id;
    }

    public String getSent_by_username() {
        return sent_by_username;
    }

    public String getMinimalVersion() {
        return minimalVersion;
    }

    /**
     * Returns the field itself, not a copy, so it may be null when downloadImageList has not yet
     * filled it.
     */
    public List<Image> getImageList() {
        return imageList;
    }

    /**
     * Fetches this package's image ids from the backend, rebuilds imageList, then notifies the
     * listener. On failure the listener is still called and imageList keeps its previous value.
     */
    public void downloadImageList(Context context, ImageListDownloadListener imageListDownloadListener) {
        PostAsync postAsync = new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // The response is read as an object whose "images" array holds one object per
                // image.
                JSONObject json = Json.stringToObject(result);
                JSONArray array = Json.getArray(json, "images");

                // A fresh list replaces the old one before parsing, so a successful response with
                // no usable entries leaves imageList empty rather than holding the previous
                // images.
                imageList = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject imageJson = Json.getObjectFromArray(array, i);

                    // Entries whose "error" value equals "zero" are skipped; every other entry
                    // adds a new Image built from its image_id.
                    if (!Json.getValueFromObject(imageJson, "error").equals("zero")) {
                        Image image = new Image(Json.getValueFromObject(imageJson, "image_id"));
                        imageList.add(image);
                    }
                }

                // The listener is optional and receives no arguments, so callers read the outcome
                // from imageList.
                if (imageListDownloadListener != null) {
                    imageListDownloadListener.onFinished();
                }
            }

            @Override
            public void processError(String result) {
                // Errors call the same onFinished as success, so a caller can tell them apart only
                // by whether imageList was replaced.
                if (imageListDownloadListener != null) {
                    imageListDownloadListener.onFinished();
                }
            }
        });

        // Double-brace initialisation builds an anonymous HashMap subclass that sends the package
        // id under the key packid.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("packid", id);
        }};

        // The session token entries are merged in after packid, so putAll would overwrite packid
        // if the token map held that key.
        params.putAll(Core.settingsController.userController.getPostToken(context));

        PostParameters postParameters = new PostParameters(Core.settingsController.serverPreferences.getUrl(
                "backend/view/packageStore/", "getPackageImageList.php"), params, context);
        postAsync.execute(postParameters);
    }
}
