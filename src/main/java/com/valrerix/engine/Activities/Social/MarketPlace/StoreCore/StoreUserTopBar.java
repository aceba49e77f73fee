/*
 * Drives the marketplace top bar: a username, coin count and avatar inside layout, plus a
 * collapsible user bar with log-off and publish actions. The constructor wires things up only when
 * layout, controller and user bar are all non-null. It then fills the views for the logged-in or
 * signed-out state and registers an OnCoinsUpdate callback in the controller's onCoinsUpdateList.
 * Later changes arrive through that callback or through direct calls to update, which re-reads
 * login, Plus and coin data from UserController. destroy removes the callback again, and the user
 * bar opens and closes by animating its height between 0 and 100 dp.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PlusActivity;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.OnCoinsUpdate;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class StoreUserTopBar implements StoreCore.UserTopBar {
    public static int random = -1;
    /**
     * Tracks whether the user bar should be expanded; toggleUserbar flips it and setUserBarState
     * animates to match.
     */
    private boolean userbarOpen = false;
    /**
     * In home mode a toggle always expands the user bar and asks the main page to open its top
     * bar, instead of collapsing it.
     */
    private boolean homeMode = false;

    public LinearLayout layout;
    public UserController userController;
    public View userbar;
    /**
     * Kept so destroy can remove the same instance that was added to the controller's list.
     */
    public OnCoinsUpdate onCoinsUpdate;


    public TextView username;
    public TextView coins;
    public ImageView avatar;
    public ImageView coinIcon;

    public StoreUserTopBar(final LinearLayout layout, final UserController userController, final View userbar, boolean userbarOpen, boolean HomeMode) {
        this.layout = layout;
        this.userController = userController;
        this.userbar = userbar;
        this.userbarOpen = userbarOpen;
        this.homeMode =HomeMode;

        // If any of the three is null, no views are looked up, no listeners are set and
        // onCoinsUpdate stays null.
        if (layout != null)
            if (userController != null)
                if (userbar != null) {

                    workUserbar(userbar);

                    username = (TextView) layout.findViewById(R.id.username);
                    coins = (TextView) layout.findViewById(R.id.coins);
                    avatar = (ImageView) layout.findViewById(R.id.imageView42);
                    coinIcon = (ImageView) layout.findViewById(R.id.imageView46);

                    // If any of the four views is missing, the top bar's own views get no text,
                    // colours or listeners and no coin callback is registered, though the user bar
                    // was already wired above.
                    if (username != null && coins != null && avatar != null && coinIcon != null) {
                        if (userController.isLogged()) {
                            username.setText(userController.getUsername());
                            // Coin loading is wrapped so that a failure in getInfo or in reaching
                            // the main listener's context still leaves the rest of the bar set up.
                            try {
                                setCoinsText(userController.getInfo(MainCore.pageToMainListener.getContext()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (userController.isPlus()) {
                                    username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.colorPrimary));
                                    ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.colorPrimary);
                                } else {
                                    username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.interface_text_color));
                                    ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.interface_text_color);
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }

                            coinIcon.setVisibility(View.VISIBLE);
                            coins.setVisibility(View.VISIBLE);

                            // For a logged-in user, tapping the name or avatar toggles the user
                            // bar; when signed out, the same taps open the login screen.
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

                            try {
                                username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.interface_text_color));
                                ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.interface_text_color);
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }

                            coinIcon.setVisibility(View.GONE);
                            coins.setVisibility(View.GONE);

                            View.OnClickListener o = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    userController.openLoginScreen(MainCore.pageToMainListener.getContext());
                                }
                            };

                            username.setOnClickListener(o);
                            avatar.setOnClickListener(o);
                        }

                        // The pushed coin text is shown first, then update re-reads the coins
                        // through getInfo when the user is logged in, so the controller's value is
                        // what stays on screen.
                        onCoinsUpdate = new OnCoinsUpdate() {
                            @Override
                            public void update(String NewCoinsTxt) {
                                StoreUserTopBar.this.setCoinsText(NewCoinsTxt);
                                StoreUserTopBar.this.update();
                            }

                            @Override
                            public void updateUser() {
                                StoreUserTopBar.this.update();
                            }
                        };

                        // The callback is added only on this path, after all four views were
                        // found.
                        userController.onCoinsUpdateList.add(onCoinsUpdate);
                    }
                }
    }

    /**
     * User bar starts collapsed and home mode is off.
     */
    public StoreUserTopBar(LinearLayout layout, UserController controller, View userbar) {
        this(layout, controller, userbar, false, false);
    }

    /**
     * Called only from the constructor, so the publish button's target is chosen once, from the
     * seller role and Plus status at that moment; later logins do not change it. It ends by
     * setting the bar to its initial open or closed height.
     */
    private void workUserbar(View userbar) {
        TextView logoff = (TextView) userbar.findViewById(R.id.logoff);
        // Logging off refreshes the bar to the signed-out state and then toggles the user bar,
        // which closes it if it was open outside home mode.
        logoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userController.logoff();
                update();
                toggleUserbar();
            }
        });

        TextView openUpload = (TextView) userbar.findViewById(R.id.openmarketplaceupload);
        openUpload.setVisibility(View.VISIBLE);
        // Sellers and Plus users can publish; everyone else is sent to the Plus screen
        if (userController.getAdm() != null && userController.getAdm().contains("MPSeller") || userController.isPlus())
            openUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainCore.pageToMainListener.getContext().startActivity(new Intent(MainCore.pageToMainListener.getContext(), MPPublishActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        else
            openUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainCore.pageToMainListener.getContext().startActivity(new Intent(MainCore.pageToMainListener.getContext(), PlusActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        setUserBarState(userbarOpen);
    }

    /**
     * Outside home mode the flag and the animation stay in step; in home mode the flag still
     * flips, so isUserbarOpen alternates while the bar itself is always animated open.
     */
    public void toggleUserbar() {
        if (!homeMode) {
            userbarOpen = !userbarOpen;
            setUserBarState(userbarOpen);
        } else {
            userbarOpen = !userbarOpen;
            setUserBarState(true);
            MainCore.pageToMainListener.openCloseTopbar(true, true);
        }
    }

    private void setUserBarState(boolean open) {
        try {
            // The animation starts from the current layout height, so a toggle during a running
            // animation starts from whatever height params holds at that moment.
            final ViewGroup.LayoutParams params = userbar.getLayoutParams();

            // A new animation is built on each call, with a duration argument of 100 and
            // accelerate-decelerate easing; open targets 100 dp and closed targets 0 dp, converted
            // through Mathf.dpToPx.
            InterfaceAnimations interfaceAnimations = new InterfaceAnimations(100, InterfaceAnimations.Interpolator.AccelerateDecelerate);
            if (open) {
                interfaceAnimations.scaleHeight(userbar, params.height, Mathf.dpToPx(100, MainCore.pageToMainListener.getContext()));
            } else {
                interfaceAnimations.scaleHeight(userbar, params.height, Mathf.dpToPx(0, MainCore.pageToMainListener.getContext()));
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public boolean isUserbarOpen() {
        return userbarOpen;
    }

    /**
     * Repeats the constructor's state logic so the bar follows login, logoff and Plus changes; for
     * a logged-in user it relies on setCoinsText to show or hide the coin views. Does nothing if
     * the views were never found.
     */
    public void update() {
        try {
            if (username != null && coins != null) {
                if (userController.isLogged()) {
                    setCoinsText(userController.getInfo(MainCore.pageToMainListener.getContext()));
                    username.setText(userController.getUsername());

                    if (userController.isPlus()) {
                        username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.colorPrimary));
                        ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.colorPrimary);
                    } else {
                        username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.interface_text_color));
                        ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.interface_text_color);
                    }

                    // Listeners are replaced on every update, so the tap action always matches the
                    // login state seen at the last update.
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
                    username.setTextColor(MainCore.pageToMainListener.getContext().getResources().getColor(R.color.interface_text_color));
                    ImageUtils.setColorFilter(avatar, MainCore.pageToMainListener.getContext(), R.color.interface_text_color);

                    coinIcon.setVisibility(View.GONE);
                    coins.setVisibility(View.GONE);

                    View.OnClickListener o = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userController.openLoginScreen(MainCore.pageToMainListener.getContext());
                        }
                    };

                    username.setOnClickListener(o);
                    avatar.setOnClickListener(o);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * coins and coinIcon must be non-null here, since they are used without a check.
     */
    public void setCoinsText(String text) {
        // Plus users don't see the coin counter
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
     * Unregisters the coin callback so the controller no longer updates this bar; the fields and
     * views are left in place.
     */
    public void destroy() {

        userController.onCoinsUpdateList.remove(onCoinsUpdate);

        onCoinsUpdate = null;
    }
}
