/*
 * Defines the base type for seller dashboard cards, which supply a title and a view. Every
 * instance gets a context and a layout inflater from Main's context, and each subclass must
 * override both methods.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.MarketplaceHome.SellerTabs.Dashboard.Cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valrerix.engine.Activities.Main.Core.Main;

public class Card {
    /**
     * Each card instance reads the shared context once, at construction; the inflater below is
     * built from the same context.
     */
    public final Context context = Main.getContext();
    public final LayoutInflater layoutInflater = LayoutInflater.from(Main.getContext());

    /**
     * If a subclass does not override this, the call throws a RuntimeException that names that
     * subclass's simple class name.
     */
    public String getTittle(){
        throw new RuntimeException("Override this method at " + getClass().getSimpleName());
    }

    /**
     * A subclass builds and returns its card view here; if it does not override this, the call
     * throws the same RuntimeException.
     */
    public View onAttach() {
        throw new RuntimeException("Override this method at " + getClass().getSimpleName());
    }
}
