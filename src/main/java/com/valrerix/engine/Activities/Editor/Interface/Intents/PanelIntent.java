package com.valrerix.engine.Activities.Editor.Interface.Intents;

/**
 * Class usada para passar acoes de um painel para o controller dos paineis.
 * */
public class PanelIntent {
}
