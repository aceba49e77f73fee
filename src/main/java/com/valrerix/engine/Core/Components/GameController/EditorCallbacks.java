package com.valrerix.engine.Core.Components.GameController;

/**
 * Play-mode lifecycle hooks. unPause resumes after onPause, while onStart begins a fresh run.
 */
public interface EditorCallbacks {

    public void onPause();   //Em qualquer coisa que acontece no play mode , você deve salvar todas as variaveis afim de deletar elas aqui
    public void onStart();
    public void onStop();  //Quando dar stop, aqui vai dar unload em todas as dependencias
    public void unPause();  //Quando dar unpause, começa de novo a mesma lógica
}
