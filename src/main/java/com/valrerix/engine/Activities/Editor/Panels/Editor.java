/*
 * Manages the three collapsible panels (left, right, bottom) around a project editor view. The
 * constructor loads their state from a JSON layout settings file. The work methods bind each
 * panel's fragment pages to a ViewPager with a SmartTabLayout tab strip, and the panels then
 * resize on tab clicks, on open/close calls and on swipe drags. Each panel's Panel object holds
 * its open flag, selected tab and current size, and the static editorPanelsToMainListener reports
 * those values to other code. Callers fill the page lists before the work methods and call
 * initInterface before any tab click or swipe, because both index currentSizes, which starts
 * empty. Resizing goes through setLeft, setRight and setBottom, which post a Handler runnable that
 * animates the panel toward the latest requested size; detectSwipe edits LayoutParams directly and
 * writes per-tab sizes back into layoutSettings, which saveLayout stores.
 */
package com.valrerix.engine.Activities.Editor.Panels;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.engine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.engine.Activities.Editor.Panels.Utils.FragmentPagerItemAdapterCustom;
import com.valrerix.engine.Activities.Editor.Panels.Utils.OnSwipeChanged;
import com.valrerix.engine.Activities.Editor.ProjectEditorFragment;
import com.valrerix.engine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.engine.Activities.Editor.Utils.Variables.Panel;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.LinkedList;
import java.util.List;

public class Editor {
    /**
     * Static, so the list is shared by every Editor instance and outlives any one of them. The
     * tab-click handlers walk it when a panel opens from the collapsed state, passing the tab
     * position, and skip null entries.
     */
    public static List<OnPanelOpenListener> onPanelOpenListeners = new LinkedList<>();
    /**
     * Static, and replaced by each constructor call, so it always answers for the most recently
     * built Editor.
     */
    public static EditorPanelsToMainListener editorPanelsToMainListener;
    /**
     * The literal 000 is an octal zero, so every panel runnable is posted with no delay. It still
     * runs on a later pass of the message loop, not inside the setLeft, setRight or setBottom call
     * that posts it.
     */
    public static final int PANELS_DELAY_ANIMATIONS_DURATION = 000;
    //Tamanho dos panels que aparecem as abas do canto
    public static int BUTTONS_SIZE = 32;
    public Activity context;
    public View view;
    public FragmentManager fragmentManager;
    /**
     * Each list must be assigned before the matching work method runs. Its size decides whether
     * that panel gets tabs or is sized to zero.
     */
    public FragmentPagerItems leftPages;
    public FragmentPagerItems rightPages;
    public FragmentPagerItems bottomPages;


    public SmartTabLayout leftTabLayout;
    public SmartTabLayout rightTabLayout;
    public SmartTabLayout bottomTabLayout;

    public NoAnimationViewPager bottomViewPager;
    public NoAnimationViewPager leftViewPager;
    public NoAnimationViewPager rightViewPager;

    /**
     * Rebuilt by each work method from the current page list; onDettach notifies them after the
     * lists are cleared.
     */
    public FragmentPagerItemAdapterCustom leftAdapter;
    public FragmentPagerItemAdapterCustom rightAdapter;
    public FragmentPagerItemAdapterCustom bottomAdapter;
    public LayoutInflater layoutInflater;

    public AsyncLayoutInflater asyncLayoutInflater;

    //Icones de cada aba
    public List<Integer> leftIcons = new LinkedList<>();
    public List<Integer> rightIcons = new LinkedList<>();
    public List<Integer> bottomIcons = new LinkedList<>();

    /**
     * Used for any tab whose position has no entry in the matching icon list. For example, tab 3
     * gets this icon when rightIcons holds only two ids.
     */
    public int defaultIcon = R.drawable.nse_circle;

    /**
     * Replaced by the constructor argument. It names both the file the constructor reads and the
     * file saveLayout writes: "<layoutFile>.config" in the "layout" settings group.
     */
    private String layoutFile = "editor";

    //Camada de ajuda para animar o panel
    boolean called = false;
    /**
     * Each flag is flipped by every call to its set method, and each size field holds that call's
     * target. The posted runnable reads the size field when it runs, not when it is posted, so the
     * last request wins. called/newSize serve the left panel, calledR/newSizeR the right and
     * calledB/newSizeB the bottom.
     */
    int newSize = 0;
    boolean calledR = false;
    int newSizeR = 0;
    boolean calledB = false;
    int newSizeB = 0;

    //Camada que define qual panel deve aparecer qual deve estar escondido no momento
    public Panel leftPanel, rightPanel, bottomPanel;

    /**
     * The constructor reads it back from JSON and saveLayout writes it. Its layout's sizes record
     * keeps one saved size per tab, and the Relative methods and detectSwipe read and write it.
     */
    public LayoutSettings layoutSettings;//Camada de classes de registro de layout

    /**
     * Called after every change to allowSwipes, so the listener can turn drag handling on or off.
     * It may be null, and each call site checks for that.
     */
    public OnSwipeChanged onSwipeChanged;
    /**
     * Four slots; this class writes index 0 for the left panel, 2 for the right and 3 for the
     * bottom. detectSwipe resizes only the panels whose slot is true, and each resize toggle sets
     * its slot to match its checked state.
     */
    public boolean[] allowSwipes;
    /**
     * Starts empty and is filled with three entries (left, right, bottom) by initInterface. The
     * portrait left tab click and detectSwipe index into it, so they fail with an index error
     * until initInterface has run.
     */
    public int[] currentSizes;

    /**
     * Installs the static size/state reporter, stores the view references, sets the static
     * BUTTONS_SIZE for the current orientation, then loads or creates layoutSettings and takes the
     * three Panel objects from it.
     */
    public Editor(View view, Activity context, FragmentManager fragmentManager, String layoutFile) {
        //Informa ao restante do editor o tamanho e o estado de cada panel
        editorPanelsToMainListener = new EditorPanelsToMainListener() {
            @Override
            public int measureTopPanels() {
                // In portrait the left panel's size is reported as the top measurement; in
                // landscape this returns 0. The listener exists before leftPanel is assigned at
                // the end of the constructor, so an early call raises a NullPointerException,
                // which is caught and reported as 0.
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    try {
                        return leftPanel.currentSize;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
                return 0;
            }

            @Override
            public int measureBottomPanels() {
                // Reported in both orientations. A null bottomPanel is caught and reported as 0.
                try {
                    return bottomPanel.currentSize;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }

            @Override
            public int measureLeftPanels() {
                // Only landscape reports a left width, and the explicit null check returns 0
                // without going through an exception.
                if (Screen.orientation == Screen.Orientation.Landscape && leftPanel != null) {
                    return leftPanel.currentSize;
                }
                return 0;
            }

            @Override
            public int measureRightPanels() {
                // Same rule as the left panel: landscape only, and 0 when the panel has not been
                // assigned yet.
                if (Screen.orientation == Screen.Orientation.Landscape && rightPanel != null) {
                    return rightPanel.currentSize;
                }
                return 0;
            }

            @Override
            public boolean isLeftOpen() {
                try {
                    // Each isOpen method reads the Panel's panelOpen flag. An exception such as a
                    // null panel is caught and reported as closed.
                    return leftPanel.panelOpen;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean isRightOpen() {
                try {
                    return rightPanel.panelOpen;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean isBottomOpen() {
                try {
                    return bottomPanel.panelOpen;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        };

        this.view = view;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.layoutFile = layoutFile;

        // Four slots, indexed 0, 2 and 3 as described on the field. currentSizes is left empty
        // here on purpose; initInterface fills it once the orientation-dependent sizes are known.
        allowSwipes = new boolean[4];
        currentSizes = new int[0];

        // BUTTONS_SIZE is static, so this overwrites it for every Editor. It is the collapsed size
        // in dp that leaves only the tab strip visible: 42 in portrait and 32 in landscape. Any
        // other orientation value keeps the previous value.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            BUTTONS_SIZE = 42;
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            BUTTONS_SIZE = 32;
        }

        //Carrega as configurações de layout salvas
        this.layoutSettings = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson("layout", layoutFile + ".config", context), LayoutSettings.class);

        //carrega
        if (layoutSettings == null) {
            // fromJson yields null when no saved settings could be read, so a fresh LayoutSettings
            // is created. It is loaded with true, while a settings object read back from JSON is
            // loaded with false.
            this.layoutSettings = new LayoutSettings();
            layoutSettings.load(context, true);
        } else {
            this.layoutSettings.load(context, false);
        }

        this.layoutInflater = context.getLayoutInflater();
        this.asyncLayoutInflater = MainCore.pageToMainListener.getAsyncLayoutInflator();

        //Define a classe registrada
        leftPanel = this.layoutSettings.getLayout().getLeftPanel();
        // The panels come from the settings just loaded, so their open flag, selected tab and size
        // start from the saved layout. Every listener below reads these fields.
        bottomPanel = this.layoutSettings.getLayout().getBottomPanel();
        rightPanel = this.layoutSettings.getLayout().getRightPanel();

    }

    /**
     * Builds the left panel. With no pages it is sized to 0. Otherwise it binds the pager and
     * tabs, installs tap handlers for the current orientation, and restores the saved open or
     * closed state.
     */
    public void workLeft() {

        //Verifica se tem páginas ativas
        if (leftPages.size() > 0) {

            //Associa o botão de esticar o panel
            ToggleButton resizeLeft = view.findViewById(R.id.resizeLeft);

            // The toggle only gates drag-resizing: checking it shows a hint toast and sets
            // allowSwipes[0], and onSwipeChanged is then told about the change.
            if (resizeLeft != null) {

                resizeLeft.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    if (isChecked) {
                        if (Screen.orientation == Screen.Orientation.Portrait) {
                            Toast.makeText(context, "Slide your finger Up/Down", Toast.LENGTH_SHORT).show();
                        } else if (Screen.orientation == Screen.Orientation.Landscape) {
                            Toast.makeText(context, "Slide your finger Left/Rigth", Toast.LENGTH_SHORT).show();
                        }
                    }

                    allowSwipes[0] = isChecked;

                    if (onSwipeChanged != null) {
                        onSwipeChanged.onSwipeEnabledOrChanged();
                    }

                });

                // Hidden at first; it becomes visible only while the panel is open, set by the
                // open branches and the state restore below.
                resizeLeft.setVisibility(View.GONE);

            }

            //ToDo: Corrigir esse lixo
            //ToDo: + efeito de slide

            leftAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, leftPages);

            leftViewPager = view.findViewById(R.id.left_vp);
            leftViewPager.setSaveFromParentEnabled(false);
            // Old views are removed and the adapter is set to null before the new adapter is
            // attached, so the pager holds nothing from an earlier build. Because
            // setSaveFromParentEnabled(false) is set just above, the parent's saved state is not
            // restored into it.
            leftViewPager.removeAllViews();
            leftViewPager.setAdapter(null);
            leftViewPager.setAdapter(leftAdapter);
            // A limit this high keeps every page's fragment alive, so switching tabs does not
            // destroy and rebuild panel content.
            leftViewPager.setOffscreenPageLimit(999);
            //Coloca o fragment dentro do panel

            //Bloqueia a rolagem por ferramentas
            leftViewPager.setPagingEnabled(false);
            //Cria as abas ☺☻
            leftTabLayout = view.findViewById(R.id.left_tab);

            LayoutInflater inflater = LayoutInflater.from(context);
            context.getResources();

            if (Screen.orientation == Screen.Orientation.Portrait) {

                // Portrait handler. Tapping the selected tab while the panel is open collapses it
                // to the button strip. Tapping another tab while it is open only changes the page,
                // with no resize. Tapping any tab while it is closed opens it to currentSizes[0]
                // and notifies the listeners.
                if (leftTabLayout != null)
                    leftTabLayout.setOnTabClickListener(position -> {


                        //Caso o panel esteja aberto
                        if (leftPanel.panelOpen) {
                            //Caso seja o mesmo item
                            if (leftPanel.selectedPosition == position) {
                                //Recolha o panel
                                setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
                                leftPanel.panelOpen = false;

                                resizeLeft.setVisibility(View.GONE);
                                resizeLeft.setChecked(false);
                                allowSwipes[0] = false;

                                if (onSwipeChanged != null) {
                                    onSwipeChanged.onSwipeEnabledOrChanged();
                                }
                            }

                        }
                        //caso o panel tenha de abrir
                        else {
                            //abra o panel
                            setLeft(currentSizes[0]);
                            leftPanel.panelOpen = true;

                            resizeLeft.setVisibility(View.VISIBLE);
                            resizeLeft.setChecked(false);
                            allowSwipes[0] = false;

                            if (onSwipeChanged != null) {
                                onSwipeChanged.onSwipeEnabledOrChanged();
                            }
                            //Dispara o listener
                            for (OnPanelOpenListener i : onPanelOpenListeners) {
                                if (i != null) {
                                    i.onLeftPanelOpen(position);
                                }
                            }
                        }
                        // Stored after the open/close decision, so the same-tab check above
                        // compares against the tab selected before this tap.
                        leftPanel.selectedPosition = position;
                    });
            } else if (Screen.orientation == Screen.Orientation.Landscape) {

                // Landscape tabs are built from R.layout.tab_view with an icon. SmartTabLayout
                // uses this provider when setViewPager runs, which is why setViewPager comes after
                // it.
                leftTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                        View tab = inflater.inflate(R.layout.tab_view, container, false);

                        //Associa a imagem quando a tab for criada
                        if (tab != null) {
                            ImageView imageView = tab.findViewById(R.id.imageView45);

                            // The icon lists are indexed by tab position. A shorter list falls
                            // back to defaultIcon instead of going out of range.
                            if (leftIcons.size() > position) {
                                ImageUtils.setFromResources(imageView, leftIcons.get(position), context);
                            } else {
                                ImageUtils.setFromResources(imageView, defaultIcon, context);
                            }

                        }
                        return tab;
                    }
                });

                // Landscape handler. Unlike portrait, it sizes the panel from the saved per-tab
                // width, both when opening and when moving to another tab. Any exception, such as
                // a null panel or toggle, is caught and printed, and the tap then has no further
                // effect.
                leftTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        try {

                            // Read before the overwrite on the next line, because the collapse
                            // test needs the previous selection.
                            int lastTimeSelected = leftPanel.selectedPosition;//Pega o último item selecidonado
                            leftPanel.selectedPosition = position;//Muda o item atual para o selecionado

                            //caso o panel esteja aberto
                            if (leftPanel.panelOpen) {
                                //Caso seja o mesmo item
                                if (lastTimeSelected == position) {
                                    //Recolha o panel
                                    setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
                                    leftPanel.panelOpen = false;

                                    resizeLeft.setVisibility(View.GONE);
                                    resizeLeft.setChecked(false);
                                    allowSwipes[0] = false;

                                    if (onSwipeChanged != null) {
                                        onSwipeChanged.onSwipeEnabledOrChanged();
                                    }
                                } else {
                                    //Muda de um item para o outro
                                    setLeftRelative();
                                }
                            }
                            //caso o panel tenha de abrir
                            else {
                                setLeftRelative();
                                //abra o panel
                                leftPanel.panelOpen = true;

                                resizeLeft.setVisibility(View.VISIBLE);
                                resizeLeft.setChecked(false);
                                allowSwipes[0] = false;

                                if (onSwipeChanged != null) {
                                    onSwipeChanged.onSwipeEnabledOrChanged();
                                }

                                //Dispara o listener
                                for (OnPanelOpenListener i : onPanelOpenListeners) {
                                    if (i != null) {
                                        i.onLeftPanelOpen(position);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A page change reported by the pager, from a tap or from setCurrentItem, opens
                // the panel at the new tab's saved width. The resize toggle is shown but left
                // unchecked, so swiping stays off until the user checks it.
                leftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // O panel deve abrir
                        leftPanel.panelOpen = true;
                        resizeLeft.setVisibility(View.VISIBLE);
                        resizeLeft.setChecked(false);

                        allowSwipes[0] = false;

                        if (onSwipeChanged != null) {
                            onSwipeChanged.onSwipeEnabledOrChanged();
                        }

                        //Associa o tamanho e a página
                        leftPanel.selectedPosition = position;
                        setLeftRelative();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

            // Binds the tabs to the pager only after the tab provider and click handler are in
            // place.
            leftTabLayout.setViewPager(leftViewPager);

            // Restores the saved state. An open panel gets its saved width for the selected tab
            // and its toggle, with swiping off. A closed panel still moves to the saved page but
            // is collapsed to the button strip.
            if (leftPanel.panelOpen) {

                //Mostra o botão de esticar o panel aberto
                resizeLeft.setVisibility(View.VISIBLE);
                resizeLeft.setChecked(false);
                allowSwipes[0] = false;

                if (onSwipeChanged != null) {
                    onSwipeChanged.onSwipeEnabledOrChanged();
                }

                setLeftRelative();
                leftViewPager.setCurrentItem(leftPanel.selectedPosition);

            } else {
                leftViewPager.setCurrentItem(leftPanel.selectedPosition);
                //infla o panel fechado
                leftPanel.panelOpen = false;
                resizeLeft.setVisibility(View.GONE);
                setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
            }

            //caso nâo, bloqueia
        } else {
            // With no pages the panel takes no space at all, not even the tab strip.
            setLeft(0);
        }
    }

    /**
     * Builds the right panel the same way as workLeft, but the whole body is in a try/catch. A
     * failure is printed and the panel is left as far as it got.
     */
    public void workRigth() {
        try {
            //Verifica se tem páginas ativas
            if (rightPages.size() > 0) {

                //Associa o botão de esticar o panel
                ToggleButton resizeRigth = view.findViewById(R.id.resizeRigth);

                if (resizeRigth != null) {

                    resizeRigth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                Toast.makeText(context, "Slide your finger Left/Rigth", Toast.LENGTH_SHORT).show();
                            }

                            // Slot 2 of allowSwipes belongs to the right panel; detectSwipe reads
                            // it to decide whether horizontal drags resize this panel.
                            allowSwipes[2] = isChecked;

                            if (onSwipeChanged != null) {
                                onSwipeChanged.onSwipeEnabledOrChanged();
                            }
                        }
                    });
                    resizeRigth.setVisibility(View.GONE);
                }

                // Kept on the Panel so openCloseInspector and openCloseRight can show or hide the
                // toggle later without looking it up again.
                rightPanel.resizeToggle = resizeRigth;

                //ToDo: Corrigir esse lixo
                //ToDo: + efeito de slide
                rightAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, rightPages);
                rightViewPager = view.findViewById(R.id.rigtht_vp);
                rightViewPager.setSaveFromParentEnabled(false);

                rightViewPager.setAdapter(rightAdapter);
                rightViewPager.setOffscreenPageLimit(999);

                //Coloca o fragment dentro do panel

                //Bloqueia a rolagem por ferramentas
                rightViewPager.setPagingEnabled(false);

                //Cria as abas ☺☻
                rightTabLayout = view.findViewById(R.id.rigth_tab);

                LayoutInflater inflater = LayoutInflater.from(context);
                context.getResources();

                // Only landscape gets custom icon tabs, a click handler and a page listener. In
                // portrait the tabs are bound to the pager with default tab views and nothing
                // resizes the panel on a tap.
                if (Screen.orientation == Screen.Orientation.Landscape) {

                    rightTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                        @Override
                        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                            View tab = inflater.inflate(R.layout.tab_view, container, false);

                            //Associa a imagem quando a tab for criada
                            if (tab != null) {
                                ImageView imageView = tab.findViewById(R.id.imageView45);

                                if (rightIcons.size() > position) {
                                    ImageUtils.setFromResources(imageView, rightIcons.get(position), context);
                                } else {
                                    ImageUtils.setFromResources(imageView, defaultIcon, context);
                                }

                            }

                            return tab;
                        }
                    });

                    rightTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                        @Override
                        public void onTabClicked(int position) {

                            // Guards against a null right panel, because this handler has no
                            // try/catch of its own.
                            if (rightPanel != null) {

                                //Pega o último item selecidonado
                                int lastTimeSelected = rightPanel.selectedPosition;
                                //Muda o item atual para o selecionado
                                rightPanel.selectedPosition = position;

                                //caso o panel esteja aberto
                                if (rightPanel.panelOpen) {
                                    //Caso seja o mesmo item
                                    if (lastTimeSelected == position) {
                                        //Recolha o panel
                                        setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
                                        rightPanel.panelOpen = false;

                                        resizeRigth.setVisibility(View.GONE);
                                        resizeRigth.setChecked(false);
                                        allowSwipes[2] = false;

                                        if (onSwipeChanged != null) {
                                            onSwipeChanged.onSwipeEnabledOrChanged();
                                        }
                                    } else {
                                        //Muda de um item para o outro
                                        setRightRelative();
                                    }
                                }
                                //caso o panel tenha de abrir
                                else {
                                    setRightRelative();
                                    //abra o panel
                                    rightPanel.panelOpen = true;

                                    resizeRigth.setVisibility(View.VISIBLE);
                                    resizeRigth.setChecked(false);
                                    allowSwipes[2] = false;

                                    if (onSwipeChanged != null) {
                                        onSwipeChanged.onSwipeEnabledOrChanged();
                                    }

                                    //Dispara o listener
                                    for (OnPanelOpenListener i : onPanelOpenListeners) {
                                        if (i != null) {
                                            i.onRightPanelOpen(position);

                                        }
                                    }
                                }

                            }

                        }
                    });

                    rightViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // O panel deve abrir
                            if (rightPanel != null) {
                                rightPanel.panelOpen = true;
                            }
                            resizeRigth.setVisibility(View.VISIBLE);
                            resizeRigth.setChecked(false);
                            allowSwipes[2] = false;

                            if (onSwipeChanged != null) {
                                onSwipeChanged.onSwipeEnabledOrChanged();
                            }

                            //Associa o tamanho e a página
                            if (rightPanel != null) {
                                rightPanel.selectedPosition = position;
                            }
                            setRightRelative();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                rightTabLayout.setViewPager(rightViewPager);

                // Restores the saved state. An open panel gets its saved width and visible toggle
                // and moves the pager to the saved tab. A closed panel is collapsed to the strip
                // and the pager page is left where it is.
                if (rightPanel.panelOpen) {

                    //Mostra o botão de esticar o panel aberto
                    resizeRigth.setVisibility(View.VISIBLE);
                    resizeRigth.setChecked(false);
                    allowSwipes[2] = false;

                    if (onSwipeChanged != null) {
                        onSwipeChanged.onSwipeEnabledOrChanged();
                    }

                    setRightRelative();
                    rightViewPager.setCurrentItem(rightPanel.selectedPosition);

                } else {
                    setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
                }

                //caso nâo, bloqueia
            } else {
                // No pages: the right panel is sized to 0.
                setRight(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom panel. The tab layout and the resize toggle are looked up first because
     * both branches change their visibility.
     */
    public void workBottom() {

        bottomTabLayout = view.findViewById(R.id.bottom_tab);

        //Associa o botão de esticar o panel
        ToggleButton resizeBottom = view.findViewById(R.id.resizeBottom);

        if (bottomPages.size() > 0) {
            bottomTabLayout.setVisibility(View.VISIBLE);

            if (resizeBottom != null) {

                resizeBottom.setVisibility(View.VISIBLE);

                resizeBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            Toast.makeText(context, "Slide your finger Up/Down", Toast.LENGTH_SHORT).show();
                        }

                        allowSwipes[3] = isChecked;

                        if (onSwipeChanged != null) {
                            onSwipeChanged.onSwipeEnabledOrChanged();
                        }

                    }
                });

                // The toggle is shown and then hidden again after its listener is set. It is shown
                // again only when the panel opens.
                resizeBottom.setVisibility(View.GONE);
            }

            //ToDo: Corrigir esse lixo
            //ToDo: + efeito de slide
            bottomAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, bottomPages);

            bottomViewPager = view.findViewById(R.id.bottom_vp);
            bottomViewPager.setSaveFromParentEnabled(false);
            bottomViewPager.removeAllViews();
            bottomViewPager.setAdapter(null);
            bottomViewPager.setAdapter(bottomAdapter);
            bottomViewPager.setOffscreenPageLimit(999);

            //Coloca o fragment dentro do panel

            //Cria as abas ☺☻
            LayoutInflater inflater = LayoutInflater.from(context);
            context.getResources();

            // In portrait the bottom panel opens to a fixed 220 dp instead of a saved per-tab
            // size, and collapses to the button strip.
            if (Screen.orientation == Screen.Orientation.Portrait) {

                // Same open/close rules as the portrait left panel: same tab while open collapses,
                // another tab while open only changes page, any tab while closed opens and
                // notifies onBottomPanelOpen listeners. The position is stored after the decision.
                bottomTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        //caso o panel esteja aberto
                        if (bottomPanel.panelOpen) {
                            //Caso seja o mesmo item
                            if (bottomPanel.selectedPosition == position) {
                                //Recolha o panel
                                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
                                bottomPanel.panelOpen = false;

                                resizeBottom.setVisibility(View.GONE);
                                resizeBottom.setChecked(false);
                                allowSwipes[3] = false;

                                if (onSwipeChanged != null) {
                                    onSwipeChanged.onSwipeEnabledOrChanged();
                                }
                            }
                        }
                        //caso o panel tenha de abrir
                        else {
                            //abra o panel
                            setBottom(Mathf.dpToPx(220, context));
                            bottomPanel.panelOpen = true;

                            resizeBottom.setVisibility(View.VISIBLE);

                            //Dispara o listener
                            for (OnPanelOpenListener i : onPanelOpenListeners) {
                                if (i != null) {
                                    i.onBottomPanelOpen(position);
                                }
                            }
                        }
                        bottomPanel.selectedPosition = position;

                    }
                });
                // Portrait always starts collapsed to the strip, whatever the saved panelOpen
                // value was.
                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
                bottomPanel.panelOpen = false;

            } else if (Screen.orientation == Screen.Orientation.Landscape) {

                bottomTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                        View tab = inflater.inflate(R.layout.tab_view, container, false);

                        //Associa a imagem quando a tab for criada
                        if (tab != null) {
                            ImageView imageView = tab.findViewById(R.id.imageView45);

                            if (bottomIcons.size() > position) {
                                ImageUtils.setFromResources(imageView, bottomIcons.get(position), context);
                            } else {
                                ImageUtils.setFromResources(imageView, defaultIcon, context);
                            }

                        }

                        return tab;
                    }
                });

                // Landscape handler. Collapsing goes to height 0 rather than to the button strip,
                // opening uses setBottomRelative, and, unlike the portrait handler, it does not
                // notify onPanelOpenListeners.
                bottomTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {

                        //Pega o último item selecidonado
                        int lastTimeSelected = bottomPanel.selectedPosition;
                        //Muda o item atual para o selecionado
                        bottomPanel.selectedPosition = position;

                        //caso o panel esteja aberto
                        if (bottomPanel.panelOpen) {
                            //Caso seja o mesmo item
                            if (lastTimeSelected == position) {
                                //Recolha o panel
                                setBottom(0);
                                bottomPanel.panelOpen = false;

                                resizeBottom.setVisibility(View.GONE);
                                resizeBottom.setChecked(false);
                                allowSwipes[3] = false;

                                if (onSwipeChanged != null) {
                                    onSwipeChanged.onSwipeEnabledOrChanged();
                                }
                            } else {
                                //Muda de um item para o outro
                                setBottomRelative();
                            }
                        }
                        //caso o panel tenha de abrir
                        else {
                            setBottomRelative();
                            //abra o panel
                            bottomPanel.panelOpen = true;

                            resizeBottom.setVisibility(View.VISIBLE);
                            resizeBottom.setChecked(false);
                            allowSwipes[3] = false;

                            if (onSwipeChanged != null) {
                                onSwipeChanged.onSwipeEnabledOrChanged();
                            }
                        }

                    }
                });
                // Landscape always starts fully hidden, with height 0, and marked closed.
                setBottom(0);
                bottomPanel.panelOpen = false;

                // A page change opens the bottom panel at the selected tab's saved height. Only
                // tab 0 has one, so other tabs keep the panel's current size.
                bottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // O panel deve abrir
                        bottomPanel.panelOpen = true;
                        resizeBottom.setVisibility(View.VISIBLE);
                        resizeBottom.setChecked(false);

                        allowSwipes[3] = false;

                        if (onSwipeChanged != null) {
                            onSwipeChanged.onSwipeEnabledOrChanged();
                        }

                        //Associa o tamanho e a página
                        bottomPanel.selectedPosition = position;
                        setBottomRelative();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }

            // Bound after the tab provider and handlers are installed, as with the other panels.
            bottomTabLayout.setViewPager(bottomViewPager);

        } else {
            // No pages: the tab strip and the toggle are hidden and the panel height is 0.
            bottomTabLayout.setVisibility(View.GONE);

            resizeBottom.setVisibility(View.GONE);

            setBottom(0);
        }
    }

    /**
     * Must run before any portrait left tab tap or any swipe, because those index currentSizes. It
     * sets the starting size of each panel shown in this orientation: the left panel always, the
     * right only in landscape, and the bottom only in portrait.
     */
    public void initInterface() {

        if (Screen.orientation == Screen.Orientation.Portrait) {
            // Portrait: left (shown on top) and bottom start at 220 dp; the right entry is 0.
            // Landscape: left and right start at the button strip and the bottom at 0.
            currentSizes = new int[]{Mathf.dpToPx(220, context), Mathf.dpToPx(0, context), Mathf.dpToPx(220, context)};
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            currentSizes = new int[]{Mathf.dpToPx(BUTTONS_SIZE, context), Mathf.dpToPx(BUTTONS_SIZE, context), Mathf.dpToPx(0, context)};
        }

        //Seta o tamanho inicial
        setLeft(currentSizes[0]);
        if (Screen.orientation == Screen.Orientation.Landscape) {
            setRight(currentSizes[1]);
        }
        if (Screen.orientation == Screen.Orientation.Portrait) {
            setBottom(currentSizes[2]);
        }

    }


    /**
     * Hides all three panels by sizing each to 0. The Panel open flags are not changed, so
     * stopMaximed can restore the previous state.
     */
    public void playMaximized() {
        setLeft(0);
        setRight(0);
        setBottom(0);
    }

    /**
     * Undoes playMaximized from the Panel flags. An open left panel gets its saved width;
     * otherwise the strip. The right panel depends on the inspector selection, and the bottom on
     * orientation.
     */
    public void stopMaximed() {
        if (leftPanel.panelOpen) {
            setLeftRelative();
        } else {
            setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
        }

        // With no game object selected, the right panel stays hidden in portrait and is only a
        // strip in landscape. With one selected, it follows its own open flag.
        if (Core.editor.inspectorConfig.selectedGameObject == null) {
            if (Screen.orientation == Screen.Orientation.Portrait) {
                setRight(0);
            } else if (Screen.orientation == Screen.Orientation.Landscape) {
                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        } else {
            if (rightPanel.panelOpen) {
                setRightRelative();
            } else {
                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        }

        // Portrait bottom uses the same fixed 220 dp as its tap handler; landscape keeps the
        // bottom panel hidden.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            if (bottomPanel.panelOpen) {
                setBottom(Mathf.dpToPx(220, context));
            } else {
                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            setBottom(0);
        }
    }

    /**
     * Opening always selects tab 0 and sizes the panel for it. Closing acts only when tab 0 is
     * selected and the panel is open, so closing the inspector never collapses a different
     * right-hand tab the user has open.
     */
    public void openCloseInspector(boolean open) {

        if (open) {
            rightPanel.panelOpen = true;
            rightPanel.selectedPosition = 0;
            setRightRelative();

            if (rightPanel.resizeToggle != null) {
                rightPanel.resizeToggle.setVisibility(View.VISIBLE);
            }

        } else if (rightPanel.selectedPosition == 0 && rightPanel.panelOpen) {
            // Collapses to the button strip, not 0, so the right tabs stay reachable.
            rightPanel.panelOpen = false;
            if (rightPanel.resizeToggle != null) {
                rightPanel.resizeToggle.setVisibility(View.GONE);
            }
            setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
        }

    }

    /**
     * Does nothing when the panel is already in the requested state, so repeated calls do not
     * restart the animation. It keeps the current selected tab and uses that tab's saved width.
     */
    public void openCloseRight(boolean open) {

        if (open) {
            if (!rightPanel.panelOpen) {
                rightPanel.panelOpen = true;
                setRightRelative();

                if (rightPanel.resizeToggle != null) {
                    rightPanel.resizeToggle.setVisibility(View.VISIBLE);
                }

            }

        } else {
            if (rightPanel.panelOpen) {
                rightPanel.panelOpen = false;

                if (rightPanel.resizeToggle != null) {
                    rightPanel.resizeToggle.setVisibility(View.GONE);
                }

                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        }

    }

    /**
     * Same rules as openCloseRight for the left panel. leftPanel.resizeToggle is never assigned in
     * this class, so the null checks matter.
     */
    public void openCloseLeft(boolean open) {

        if (open) {
            if (!leftPanel.panelOpen) {
                leftPanel.panelOpen = true;
                setLeftRelative();

                if (leftPanel.resizeToggle != null) {
                    leftPanel.resizeToggle.setVisibility(View.VISIBLE);
                }

            }

        } else {
            if (leftPanel.panelOpen) {
                leftPanel.panelOpen = false;

                if (leftPanel.resizeToggle != null) {
                    leftPanel.resizeToggle.setVisibility(View.GONE);
                }

                setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        }

    }

    /**
     * Has no body; every file passed here is ignored.
     */
    public void openFile(String file) {

    }

    /**
     * Opening uses setBottomRelative, which only resizes for tab 0. Closing collapses to the
     * button strip in both orientations, unlike the landscape tap handler, which hides the panel
     * fully.
     */
    public void openCloseBottom(boolean open) {

        if (open) {
            if (!bottomPanel.panelOpen) {
                bottomPanel.panelOpen = true;
                setBottomRelative();

                if (bottomPanel.resizeToggle != null) {
                    bottomPanel.resizeToggle.setVisibility(View.VISIBLE);
                }

            }

        } else {
            if (bottomPanel.panelOpen) {
                bottomPanel.panelOpen = false;

                if (bottomPanel.resizeToggle != null) {
                    bottomPanel.resizeToggle.setVisibility(View.GONE);
                }

                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        }

    }

    /**
     * Returns false for every path.
     */
    public boolean supportFile(String path) {
        return false;
    }

    /**
     * Has no body; selecting a game object does not change the panels.
     */
    public void selectGameObject(GameObject object) {

    }

    /**
     * Saving a project stores only the panel layout settings.
     */
    public void saveProject() {
        saveLayout();
    }

    /**
     * Clearing the page lists and notifying the adapters lets the pagers drop their fragment
     * pages. The layout is saved last, so the panel state is written as it stands when detached.
     */
    public void onDettach() {
        if (leftPages != null) {
            leftPages.clear();
        }
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }

        if (rightPages != null) {
            rightPages.clear();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }

        if (bottomPages != null) {
            bottomPages.clear();
        }
        if (bottomAdapter != null) {
            bottomAdapter.notifyDataSetChanged();
        }
        saveLayout();
    }

    /**
     * Writes layoutSettings as JSON to "<layoutFile>.config" in the "layout" group, the same place
     * the constructor reads it from.
     */
    public void saveLayout() {

        Core.classExporter.exportSettingJson("layout", layoutFile + ".config", Core.classExporter.getBuilder().toJson(layoutSettings), context);

    }

    //Seta o panel da esquerda em tamanho baseado na sua seleçâo, seus valores estâo no obj interface
    private void setLeftRelative() {
        // Maps the selected tab to its saved width: 0 world objects, 1 project files, 2 light
        // settings, 3 create new, 4 profiler. Any other position leaves the panel size unchanged.
        if (leftPanel.selectedPosition == 0) {
            setLeft(layoutSettings.getLayout().sizes.getWorldObjects());
        } else if (leftPanel.selectedPosition == 1) {
            setLeft(layoutSettings.getLayout().sizes.getProjectFiles());
        } else if (leftPanel.selectedPosition == 2) {
            setLeft(layoutSettings.getLayout().sizes.getLightSettings());
        } else if (leftPanel.selectedPosition == 3) {
            setLeft(layoutSettings.getLayout().sizes.getCreateNew());
        } else if (leftPanel.selectedPosition == 4) {
            setLeft(layoutSettings.getLayout().sizes.getProfiller());
        }
    }


    //Anima o panel da esquerda
    private void setLeft(int newSize) {

        // Each call flips called and the runnable resets it, so requests that land before the
        // runnable runs are merged. Trace with two quick calls: called goes false→true→false. The
        // first runnable finds false, flips it to true and reposts itself. The second finds true,
        // animates to newSize and clears it. The reposted one then finds false, flips and reposts,
        // and its next run animates to the same newSize. Every runnable ends by animating to the
        // last size requested.
        called = !called;
        this.newSize = newSize;
        // Set to the target at once, so the measure methods report the destination before the
        // animation starts; the animation callbacks then overwrite it with each step.
        leftPanel.currentSize = newSize;

        //Igual o código do bottom:
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Logged on every run, including each repost, which shows how often a runnable
                // requeues itself.
                Log.e("Handler repeat", Editor.this.getClass().getName() + " l:905");
                if (called) {

                    LinearLayout l = view.findViewById(R.id.left_panel);

                    if (l != null) {
                        try {

                            //Pega o layout
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) l.getLayoutParams();

                            // Portrait animates the left panel's height and landscape its width,
                            // starting from the current LayoutParams value. The cast assumes the
                            // panel sits in a ConstraintLayout; a failure is caught and printed.
                            if (Screen.orientation == Screen.Orientation.Portrait) {
                                //Basicamente, anima o panel da esquerda ou direita dependendo do tamnho antigo dele e do novo, que se tornou
                                InterfaceAnimations leftAnim = new InterfaceAnimations(ProjectEditorFragment.PANELS_ANIMATIONS_DURATION, ProjectEditorFragment.ANIMATION_INTERPOLATOR);
                                leftAnim.setOnValueUpdate(new InterfaceAnimations.OnValueUpdate() {
                                    @Override
                                    public void onValueUpdate(int value) {
                                        leftPanel.currentSize = value;
                                    }
                                });
                                leftAnim.scaleHeight(l, layoutParams.height, Editor.this.newSize);
                            } else if (Screen.orientation == Screen.Orientation.Landscape) {
                                //Basicamente, anima o panel da esquerda ou direita dependendo do tamnho antigo dele e do novo, que se tornou
                                InterfaceAnimations leftAnim = new InterfaceAnimations(ProjectEditorFragment.PANELS_ANIMATIONS_DURATION, ProjectEditorFragment.ANIMATION_INTERPOLATOR);
                                leftAnim.setOnValueUpdate(new InterfaceAnimations.OnValueUpdate() {
                                    @Override
                                    public void onValueUpdate(int value) {
                                        leftPanel.currentSize = value;
                                    }
                                });
                                leftAnim.scaleWidth(l, layoutParams.width, Editor.this.newSize);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Cleared after animating, so the next setLeft call starts again from false.
                    called = false;

                } else {
                    // A runnable that finds the flag false flips it back and requeues itself, so
                    // it runs again on a later pass rather than animating to a stale size.
                    called = !called;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);
    }

    //Seta o panel da direita em tamanho baseado na sua seleçâo, seus valores estâo no obj interface
    private void setRightRelative() {

        // Maps the selected right tab to its saved width: 0 properties, 1 world edit settings, 2
        // user panel, 3 animation editor. Other positions leave the size unchanged.
        if (rightPanel.selectedPosition == 0) {
            setRight(layoutSettings.getLayout().sizes.getProperties());
        } else if (rightPanel.selectedPosition == 1) {
            setRight(layoutSettings.getLayout().sizes.getWorldeditsettings());
        } else if (rightPanel.selectedPosition == 2) {
            setRight(layoutSettings.getLayout().sizes.getUserpanel());
        } else if (rightPanel.selectedPosition == 3) {
            setRight(layoutSettings.getLayout().sizes.getAnimationEditor());
        }
    }

    //Anima o panel da direita
    private void setRight(int newSizeR) {
        // Same flag and repost scheme as setLeft, with calledR and newSizeR.
        calledR = !calledR;
        this.newSizeR = newSizeR;
        rightPanel.currentSize = newSizeR;

        //Igual o código do bottom:
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Handler repeat", Editor.this.getClass().getName() + " l:968");
                if (calledR) {

                    LinearLayout l = view.findViewById(R.id.rigth_panel);

                    if (l != null) {
                        try {

                            //Basicamente, anima o panel da esquerda ou direita dependendo do tamnho antigo dele e do novo, que se tornou

                            //Pega o layout
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) l.getLayoutParams();
                            // Only landscape animates the right panel. In portrait only
                            // currentSize changes, so measureRightPanels (which reports 0 in
                            // portrait anyway) is the only thing affected.
                            if (Screen.orientation == Screen.Orientation.Landscape) {

                                InterfaceAnimations rigthAnim = new InterfaceAnimations(ProjectEditorFragment.PANELS_ANIMATIONS_DURATION, ProjectEditorFragment.ANIMATION_INTERPOLATOR);
                                rigthAnim.setOnValueUpdate(new InterfaceAnimations.OnValueUpdate() {
                                    @Override
                                    public void onValueUpdate(int value) {
                                        rightPanel.currentSize = value;
                                    }
                                });
                                rigthAnim.scaleWidth(l, layoutParams.width, Editor.this.newSizeR);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    calledR = false;

                } else {
                    calledR = !calledR;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);
    }

    //Seta o panel de baixo em tamanho baseado na sua seleçâo, seus valores estâo no obj interface
    private void setBottomRelative() {

        // The bottom panel has a saved size only for tab 0; other tabs leave it as it is.
        if (bottomPanel.selectedPosition == 0) {
            setBottom(layoutSettings.getLayout().sizes.getAtl());
        }
    }

    //anima o bottom panel
    private void setBottom(int size) {
        // Same flag and repost scheme as setLeft, with calledB and newSizeB. The bottom panel is
        // animated in height in both orientations.
        calledB = !calledB;
        this.newSizeB = size;
        bottomPanel.currentSize = size;

        Handler handler = new Handler();
        //Reagenda a execução até que a flag permita aplicar a animação
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Handler repeat", Editor.this.getClass().getName() + " l:1013");
                if (calledB) {

                    LinearLayout l = view.findViewById(R.id.bottom_panel);

                    if (l != null) {
                        try {
                            //Pega o layout
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) l.getLayoutParams();

                            //Anima a altura do bottom
                            InterfaceAnimations bottomAnim = new InterfaceAnimations(ProjectEditorFragment.PANELS_ANIMATIONS_DURATION, ProjectEditorFragment.ANIMATION_INTERPOLATOR);
                            bottomAnim.setOnValueUpdate(new InterfaceAnimations.OnValueUpdate() {
                                @Override
                                public void onValueUpdate(int value) {
                                    bottomPanel.currentSize = value;
                                }
                            });
                            // newSizeB is read when the runnable runs, so the latest setBottom
                            // target is used.
                            bottomAnim.scaleHeight(l, params.height, newSizeB);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    calledB = false;

                } else {
                    calledB = !calledB;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);
    }

    /**
     * The x and y values from the previous detectSwipe call, after any zeroing; they are compared
     * against the next call's values.
     */
    float lastX = 0;
    float lastY = 0;

    /**
     * x and y are added to panel sizes as pixel deltas, and only the panels whose allowSwipes slot
     * is set are resized. Every resize clamps at the button strip size, keeps currentSizes and
     * Panel.currentSize in step, and in landscape also saves the size for the selected tab.
     */
    public void detectSwipe(float x, float y) {

        // A value that is exactly the negation of the previous one is dropped for this call. For
        // example, x of 12 followed by -12 gives x of 0, so an immediate reversal of the same size
        // does not move the panel.
        if (lastX == -x) {
            x = 0;
        }

        if (lastY == -y) {
            y = 0;
        }

        // Requires all four slots, because slot 3 (bottom) is read below.
        if (allowSwipes != null && allowSwipes.length > 3) {

            if (allowSwipes[0]) {

                LinearLayout linearLayout = this.view.findViewById(R.id.left_panel);
                // No try/catch here: the cast needs the panel to sit in a ConstraintLayout, and a
                // missing panel view would throw.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();

                if (Screen.orientation == Screen.Orientation.Portrait) {

                    // Portrait grows the left panel's height with positive y. For example, a
                    // height of 300 with y of 20 becomes 320. If the strip size is 84 px, a height
                    // of 90 with y of -30 would give 60 and is clamped to 84.
                    layoutParams.height += (int) y;

                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context)) {
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);
                    }

                    // Kept in currentSizes so the next portrait tab tap reopens the panel at the
                    // dragged height.
                    currentSizes[0] = layoutParams.height;

                    leftPanel.currentSize = layoutParams.height;

                } else if (Screen.orientation == Screen.Orientation.Landscape) {

                    layoutParams.width += (int) x;

                    if (layoutParams.width < Mathf.dpToPx(BUTTONS_SIZE, context)) {
                        layoutParams.width = Mathf.dpToPx(BUTTONS_SIZE, context);
                    }

                    //Edita os valores na classe de registro
                    if (leftPanel.selectedPosition == 0) {
                        // Saves the dragged width under the selected tab's entry, the same value
                        // setLeftRelative reads when that tab is opened again. Tabs beyond 4 keep
                        // no saved width.
                        layoutSettings.getLayout().sizes.setWorldObjects(layoutParams.width);
                    } else if (leftPanel.selectedPosition == 1) {
                        layoutSettings.getLayout().sizes.setProjectFiles(layoutParams.width);
                    } else if (leftPanel.selectedPosition == 2) {
                        layoutSettings.getLayout().sizes.setLightSettings(layoutParams.width);
                    } else if (leftPanel.selectedPosition == 3) {
                        layoutSettings.getLayout().sizes.setCreateNew(layoutParams.width);
                    } else if (leftPanel.selectedPosition == 4) {
                        layoutSettings.getLayout().sizes.setProfiller(layoutParams.width);
                    }

                    currentSizes[0] = layoutParams.width;

                    leftPanel.currentSize = layoutParams.width;

                }

                linearLayout.setLayoutParams(layoutParams);

            }

            if (allowSwipes[2]) {

                LinearLayout linearLayout = this.view.findViewById(R.id.rigth_panel);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();

                // The right panel grows as x goes negative, since it is anchored on the opposite
                // side. For example, a width of 400 with x of -25 becomes 425, and x of 25 gives
                // 375.
                layoutParams.width -= (int) x;

                if (layoutParams.width < Mathf.dpToPx(BUTTONS_SIZE, context)) {
                    layoutParams.width = Mathf.dpToPx(BUTTONS_SIZE, context);
                }

                rightPanel.currentSize = layoutParams.width;

                // Saves the width under the selected right tab, the value setRightRelative reads
                // back. This happens in both orientations, unlike the left panel, which saves only
                // in landscape.
                if (rightPanel.selectedPosition == 0) {
                    layoutSettings.getLayout().sizes.setProperties(layoutParams.width);
                } else if (rightPanel.selectedPosition == 1) {
                    layoutSettings.getLayout().sizes.setWorldeditsettings(layoutParams.width);
                } else if (rightPanel.selectedPosition == 2) {
                    layoutSettings.getLayout().sizes.setUserpanel(layoutParams.width);
                } else if (rightPanel.selectedPosition == 3) {
                    layoutSettings.getLayout().sizes.setAnimationEditor(layoutParams.width);
                }

                linearLayout.setLayoutParams(layoutParams);

            }

            if (allowSwipes[3]) {

                LinearLayout linearLayout = this.view.findViewById(R.id.bottom_panel);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();

                if (Screen.orientation == Screen.Orientation.Portrait) {

                    // The bottom panel grows as y goes negative. For example, a height of 220 with
                    // y of -40 becomes 260, clamped at the strip size.
                    layoutParams.height -= (int) y;

                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context)) {
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);
                    }

                    currentSizes[2] = layoutParams.height;

                    bottomPanel.currentSize = layoutParams.height;

                } else if (Screen.orientation == Screen.Orientation.Landscape) {

                    layoutParams.height -= (int) y;

                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context)) {
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);
                    }

                    // Landscape also saves the height for tab 0 only, the one tab
                    // setBottomRelative knows.
                    if (bottomPanel.selectedPosition == 0) {
                        layoutSettings.getLayout().sizes.setAtl(layoutParams.height);
                    }

                    currentSizes[2] = layoutParams.height;

                    bottomPanel.currentSize = layoutParams.height;

                }

                // Applying the changed LayoutParams makes the new size take effect.
                linearLayout.setLayoutParams(layoutParams);

            }
        }

        // Stored after zeroing, so a value that was just dropped is stored as 0 and cannot cancel
        // the next value.
        lastX = x;
        lastY = y;
    }

    /**
     * Has no body. Its parameters share names with the lastX and lastY fields and hide them inside
     * the method.
     */
    public void detectTouchPosition(float lastX, float lastY) {

    }


}
