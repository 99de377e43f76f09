/*
 * Wraps the module list in a single object for caching. The constructor keeps the list it is given
 * rather than a copy, so later changes to that list show through the getter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The modules of a modular section, as cached.
 */
public class ModulesResponseModel {
    private ArrayList<ModuleResponseModel> modulesResponseModels;

    public ModulesResponseModel(ArrayList<ModuleResponseModel> modulesResponseModels) {
        this.modulesResponseModels = modulesResponseModels;
    }

    public ArrayList<ModuleResponseModel> getModulesResponseModels() {
        return modulesResponseModels;
    }
}
