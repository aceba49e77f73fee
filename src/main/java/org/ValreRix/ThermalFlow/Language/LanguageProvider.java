package org.ValreRix.ThermalFlow.Language;

import java.util.List;

import org.ValreRix.ThermalFlow.Language.Utils.ClassReference;
import org.ValreRix.ThermalFlow.Language.Utils.EventReference;
import org.ValreRix.ThermalFlow.ThermalFlowScript;

/**
 * What a ThermalFlow script can call: the API classes (static, the same for every project), the
 * project's own classes (dynamic) and the events a chain can start from.
 */
public interface LanguageProvider {
    int getStaticClassesCount();

    int getDynamicClassesCount();

    int getEventsCount(ThermalFlowScript script);

    List<ClassReference> listAllStaticClasses();

    List<ClassReference> listAllDynamicClasses();

    List<EventReference> listAllEvents(ThermalFlowScript script);
}
