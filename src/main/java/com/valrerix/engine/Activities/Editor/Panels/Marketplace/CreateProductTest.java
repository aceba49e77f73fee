/*
 * Builds sample marketplace products and comments with randomized names, dates and prices.
 * HorizontalProductListModule uses these to fill its product row.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace;

import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Product;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Date.DateUtils;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.Product.ProductComment;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.Utils.User.UserNameView;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CreateProductTest {

    /**
     * A Random shared by the comment generator.
     */
    private static Random random = new Random();

    /**
     * The title is the type plus the first four characters of a random UUID, such as "house"
     * followed by four characters. Created and updated dates come independently from
     * DateUtils.getRandomDate. The price is drawn from RandomF.intRange(5, 150).
     */
    public static Product create(String type) {
        UserNameView userNameView = new UserNameView();
        userNameView.setIcon(new OHString("null"));
        userNameView.setName(new OHString("ValreRix" + StringUtils.randomUUID().substring(0, 4)));
        userNameView.setProUser(new Random().nextBoolean());

        Product product = new Product();
        product.setTittle(type + StringUtils.randomUUID().substring(0, 4));
        product.setDescription("My custom house test in marketplace development" + StringUtils.randomUUID().substring(0, 4));
        new Date();
        product.setCreatedAt(DateUtils.getRandomDate());
        product.setUpdatedAt(DateUtils.getRandomDate());
        product.setPriceValue(RandomF.intRange(5, 150));

        return product;
    }


    /**
     * random.nextInt(25) gives between 0 and 24 comments. Each has a randomly named author with a
     * random pro flag, today's date, an hour string from "0:00" to "23:00", and a note from 0 to
     * 4.
     */
    private static List<ProductComment> testComments() {
        List<ProductComment> list = new ArrayList<>();
        int size = random.nextInt(25);
        for (int i = 0; i < size; i++) {
            //userViews
            UserNameView userNameView = new UserNameView();
            userNameView.setIcon(new OHString("diretorio"));
            userNameView.setName(new OHString("user" + StringUtils.randomUUID().substring(0, 4)));
            userNameView.setProUser(random.nextBoolean());

            //comment
            ProductComment comment = new ProductComment();
            comment.setDate(new Date());
            comment.setText(new OHString("comment " + StringUtils.randomUUID().substring(0, 30)));
            comment.setHour(new OHString(new Random().nextInt(24) + ":00"));
            comment.setNote(new Random().nextInt(5));
            comment.setUser(userNameView);

            list.add(comment);
        }
        return list;
    }

}
