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
        // A member after a dot stays an ID: MagicScript.doUses makes "new X" the chain "valreRix.new.X".
        for (String word : MSCompillerDic.methods) tokens = tokens.replaceAll("(?<!\\[DOT\\])\\[ID@'" + word + "'\\]", "[KEYWORD@'" + word + "']");
        return tokens;
    }
}
