/*
 * Stand-in for the Xposed framework's XResources (the host's API; no registry serves it):
 * resources of a hooked package, read from a context's own resources, with layout hooks that
 * inflate runs, the host's part.
 */
package android.content.res;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XResources extends Resources {
    private final String packageName;
    private final String resPackage;
    private final Map<Integer, List<XC_LayoutInflated>> layoutHooks = new HashMap<Integer, List<XC_LayoutInflated>>();

    /** Resources of packageName, looked up in the context's own package. */
    public XResources(Context context, String packageName) {
        super(context.getAssets(), context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
        this.packageName = packageName;
        this.resPackage = context.getPackageName();
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        return super.getIdentifier(name, defType, packageName.equals(defPackage) ? resPackage : defPackage);
    }

    /** Registers a callback for each inflation of the named layout. */
    public void hookLayout(String pkg, String type, String name, XC_LayoutInflated callback) {
        int id = getIdentifier(name, type, pkg);
        if (id == 0) {
            throw new NotFoundException(pkg + ":" + type + "/" + name);
        }
        List<XC_LayoutInflated> list = layoutHooks.get(id);
        if (list == null) {
            list = new ArrayList<XC_LayoutInflated>();
            layoutHooks.put(id, list);
        }
        list.add(callback);
    }

    /** Host side: inflates the layout and runs its hooks on the result. */
    public View inflate(Context context, int id, ViewGroup root) throws Throwable {
        View view = LayoutInflater.from(context).inflate(id, root, false);
        if (layoutHooks.containsKey(id)) {
            for (XC_LayoutInflated hook : new ArrayList<XC_LayoutInflated>(layoutHooks.get(id))) {
                hook.handleLayoutInflated(new XC_LayoutInflated.LayoutInflatedParam(view, this));
            }
        }
        return view;
    }
}
