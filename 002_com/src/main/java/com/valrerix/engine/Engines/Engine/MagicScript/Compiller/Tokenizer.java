package com.valrerix.engine.Engines.Engine.MagicScript.Compiller;

import com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;

/**
 * MagicScript tokens: AbstractTokenizer's, with the language's keywords (cls, fun, use, def) and
 * statements (if, else, for, return, new) turned from ID into KEYWORD.
 */
public class Tokenizer {

    public String compile(String code) {
        MSCompillerDic.init();
        String tokens = AbstractTokenizer.compile(code);
        for (String word : MSCompillerDic.keywords) tokens = tokens.replace("[ID@'" + word + "']", "[KEYWORD@'" + word + "']");
        for (String word : MSCompillerDic.methods) tokens = tokens.replace("[ID@'" + word + "']", "[KEYWORD@'" + word + "']");
        return tokens;
    }
}
