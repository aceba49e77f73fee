/*
 * Keeps a store screen's user header (name, avatar tint, coin count) and an expandable user panel
 * in step with a UserController. The constructor wires the panel's links and paints the header for
 * the logged-in or signed-out state. It then registers an OnCoinsUpdate callback on the
 * controller's onCoinsUpdateList, and that callback routes each change through update(), which
 * repaints the header and rewires the publish link. Tapping the name or avatar toggles the panel
 * when logged in and opens the login screen otherwise. destroy() removes the callback from the
 * controller's list.
 */
package com.valrerix.engine.Activities.Social.User;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PlusActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.StoreCore;
import com.valrerix.engine.Activities.Utils.UserProfile.UserProfile;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.OnCoinsUpdate;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class StoreUserTopBar implements StoreCore.UserTopBar {

    /**
     * Whether the panel counts as open; in wrapper mode this flips on each toggle even though the
     * panel itself is always animated open.
     */
    private boolean userbarOpen = false;
    /**
     * When true, toggling calls Main.openCloseTopbar instead of collapsing the panel here.
     */
    private boolean useWrapper = false;

    private Listeners listeners;
    public LinearLayout layout;
    public UserController userController;
    public View userbar;
    public TextView username;
    public TextView coins;
    public ImageView avatar;
    public ImageView coinIcon;


    private Activity activity;
    /**
     * Kept so destroy() can remove this same instance from the controller's list; stays null if
     * the constructor returns early.
     */
    public OnCoinsUpdate onCoinsUpdate;

    /**
     * A null layout, userController or userbar leaves the object unwired, with no views looked up
     * and no callback registered. The panel is wired before the header views are looked up, so its
     * links still work if the header lacks any of its four views.
     */
    public StoreUserTopBar(Activity activity, LinearLayout layout, UserController userController, View userbar, boolean userbarOpen, boolean useWrapper, Listeners listeners) {
        this.activity = activity;
        this.layout = layout;
        this.userController = userController;
        this.userbar = userbar;
        this.userbarOpen = userbarOpen;
        this.useWrapper = useWrapper;
        this.listeners = listeners;

        if (layout == null || userController == null || userbar == null)
            return;

        workUserbar(userbar);

        username = layout.findViewById(R.id.username);
        coins = layout.findViewById(R.id.coins);
        avatar = layout.findViewById(R.id.imageView42);
        coinIcon = layout.findViewById(R.id.imageView46);

        // A missing header view stops the constructor here, so onCoinsUpdate stays null and
        // nothing is registered with the controller.
        if (username == null || coins == null || avatar == null || coinIcon == null)
            return;

        if (userController.isLogged()) {
            username.setText(userController.getUsername());
            // A failure while reading the coin info is only logged, so the name and colours are
            // still applied.
            try {
                setCoinsText(userController.getInfo(Main.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Plus users get the primary colour on both the name and the avatar tint; everyone
                // else gets the normal text colour.
                if (userController.isPlus()) {
                    username.setTextColor(Main.getContext().getResources().getColor(R.color.colorPrimary));
                    ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.colorPrimary);
                } else {
                    username.setTextColor(Main.getContext().getResources().getColor(R.color.interface_text_color));
                    ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.interface_text_color);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }


            coinIcon.setVisibility(View.VISIBLE);
            coins.setVisibility(View.VISIBLE);
            View.OnClickListener o = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUserbar();
                }
            };
            username.setOnClickListener(o);
            avatar.setOnClickListener(o);
        } else {
            // Signed-out state: the coin text is cleared and hidden, and both header views open
            // the login screen.
            coins.setText("");
            username.setText("Sign in");

            try {
                username.setTextColor(Main.getContext().getResources().getColor(R.color.interface_text_color));
                ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.interface_text_color);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            coinIcon.setVisibility(View.GONE);
            coins.setVisibility(View.GONE);
            View.OnClickListener o = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userController.openLoginScreen(Main.getContext());
                }
            };
            username.setOnClickListener(o);
            avatar.setOnClickListener(o);
        }


        onCoinsUpdate = new OnCoinsUpdate() {
            @Override
            public void update(final String nvalue) {

                // Coin updates may arrive off the UI thread, so the view changes are posted
                // through the activity; with no activity the update is dropped.
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCoinsText(nvalue);
                            // update() follows and rereads getInfo, repainting the name, colours
                            // and click listeners from the controller.
                            StoreUserTopBar.this.update();
                        }
                    });
            }

            @Override
            public void updateUser() {
                // Runs update() on the caller's thread, unlike update(String), which posts to the
                // UI thread.
                StoreUserTopBar.this.update();
            }
        };

        // The controller's list holds this callback, and through it this object, until destroy()
        // removes it.
        userController.onCoinsUpdateList.add(onCoinsUpdate);
    }

    public StoreUserTopBar(Activity activity, LinearLayout layout, UserController userController, View userbar, Listeners listeners) {
        this(activity, layout, userController, userbar, false, false, listeners);
    }

    /**
     * Wires the panel's profile, legal and privacy links and the publish link, then animates the
     * panel to the initial userbarOpen state. Each looked-up view is cast to TextView, so the
     * panel layout must provide these IDs as text views.
     */
    private void workUserbar(View mainLogin) {

        View profile = mainLogin.findViewById(R.id.profile);
        ((TextView) profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged in, the profile link opens the user's profile on the activity that
                // Listeners supplies; signed out, it only refreshes the header.
                if (userController.isLogged()) {
                    UserProfile.show(userController.getUserID(), listeners.getActivity());
                } else {
                    update();
                }

            }
        });

        View legalinformation = mainLogin.findViewById(R.id.legalinfo);
        ((TextView) legalinformation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.openLegalInformation();
            }
        });

        View privacy = mainLogin.findViewById(R.id.privacy);
        ((TextView) privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Main.openPrivacyPolicy();
            }
        });

        workPublish(mainLogin);
        setUserBarState(userbarOpen);
    }

    /**
     * The publish entry's action follows the user's roles, so update() sets it again for a new
     * user or new roles.
     */
    private void workPublish(View mainLogin) {
        final TextView openmarketplaceupload = mainLogin.findViewById(R.id.openmarketplaceupload);
        // The link is always made visible; only its target changes.
        openmarketplaceupload.setVisibility(View.VISIBLE);

        // A null role value counts as not a seller. Users whose getAdm() contains MPSeller, and
        // Plus users, open MPPublishActivity; everyone else opens PlusActivity. For example, a
        // non-Plus user with MPSeller reaches the publish screen through the last branch.
        if (userController.getAdm() == null || !userController.getAdm().contains("MPSeller"))
            if (!userController.isPlus()) {

                openmarketplaceupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent seller = new Intent(Main.getContext(), PlusActivity.class);
                            Main.getContext().startActivity(seller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                openmarketplaceupload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent seller = new Intent(Main.getContext(), MPPublishActivity.class);
                            Main.getContext().startActivity(seller);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        else {
            openmarketplaceupload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent seller = new Intent(Main.getContext(), MPPublishActivity.class);
                        Main.getContext().startActivity(seller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Without the wrapper, each call flips the flag and animates to match, so calls go closed,
     * open, closed. With the wrapper the flag still flips, but the panel is animated open every
     * time and Main.openCloseTopbar(true, true) is called.
     */
    public void toggleUserbar() {
        if (!useWrapper) {
            userbarOpen = !userbarOpen;
            setUserBarState(userbarOpen);
        } else {
            userbarOpen = !userbarOpen;
            setUserBarState(true);
            Main.openCloseTopbar(true, true);
        }
    }

    /**
     * Animates userbar's height from its current layout height to either the userbar_opensize
     * dimension or 0 dp converted to pixels. Any exception or error, such as from null layout
     * params, is only logged.
     */
    private void setUserBarState(boolean open) {
        try {
            ViewGroup.LayoutParams params = userbar.getLayoutParams();
            //Escolher o recurso de Interpolator (Sincronismo) para animação (Enérgico, Act
            //ivateDecelerate, Leve...
            InterfaceAnimations main = new InterfaceAnimations((int) Main.getContext().getResources().getDimension(R.dimen.userbar_opensize), InterfaceAnimations.Interpolator.AccelerateDecelerate);

            if (open)
                main.scaleHeight(userbar, params.height, (int) Main.getContext().getResources().getDimension(R.dimen.userbar_opensize));
            else
                main.scaleHeight(userbar, params.height, Mathf.dpToPx(0, Main.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public boolean isUserbarOpen() {
        return userbarOpen;
    }

    /**
     * Rewires the publish link, then repaints the header for the current login and Plus state; the
     * header is skipped when the name or coin view is missing. In the logged-in branch, coin
     * visibility comes only from setCoinsText. All failures are only logged.
     */
    public void update() {
        //Update user data
        try {
            // This runs even without header views, since it only touches the panel.
            workPublish(userbar);
            if (username != null && coins != null)
                if (userController.isLogged()) {
                    setCoinsText(userController.getInfo(Main.getContext()));
                    username.setText(userController.getUsername());

                    if (userController.isPlus()) {
                        username.setTextColor(Main.getContext().getResources().getColor(R.color.colorPrimary));
                        ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.colorPrimary);
                    } else {
                        username.setTextColor(Main.getContext().getResources().getColor(R.color.interface_text_color));
                        ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.interface_text_color);
                    }


                    View.OnClickListener o = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleUserbar();
                        }
                    };
                    username.setOnClickListener(o);
                    avatar.setOnClickListener(o);
                } else {
                    coins.setText("");
                    username.setText("Sign in");
                    username.setTextColor(Main.getContext().getResources().getColor(R.color.interface_text_color));
                    ImageUtils.setColorFilter(avatar, Main.getContext(), R.color.interface_text_color);

                    coinIcon.setVisibility(View.GONE);
                    coins.setVisibility(View.GONE);
                    View.OnClickListener o = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userController.openLoginScreen(Main.getContext());
                        }
                    };
                    username.setOnClickListener(o);
                    avatar.setOnClickListener(o);
                }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Plus users never see a coin count: the text is cleared and both coin views are hidden. Other
     * users see the given text with both views shown.
     */
    public void setCoinsText(String text) {
        if (userController.isPlus()) {
            coins.setText("");
            coins.setVisibility(View.GONE);
            coinIcon.setVisibility(View.GONE);
        } else {
            coins.setText(text);
            coins.setVisibility(View.VISIBLE);
            coinIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregisters the callback so the controller stops pushing updates into these views; call it
     * when the screen goes away.
     */
    public void destroy() {
        userController.onCoinsUpdateList.remove(onCoinsUpdate);
        onCoinsUpdate = null;
    }

    public static int random = -1;


}
