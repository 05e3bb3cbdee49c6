package hp.ov.jovw;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Interned pairs of a context expression and a target symbol type. getPlacement hands out one
 * shared instance per pair.
 */
class Placement
{
    private static Hashtable	_placements;

    private ContextExpr	        _contextExpr;
    private String	            _targetSymbolType;

    private final static char	Colon = ':';
    private final static char	InternalSep = '#';

    private Placement(String contextExpr, String targetSymbolType) {
        this.contextExpr(contextExpr);
        this.targetSymbolType(targetSymbolType);
    }

    public static Placement getPlacement(String contextExpr, String targetSymbolType) {
        Placement	p = null;

        String contextKey = contextExpr;
        if ((contextKey == null) || (contextKey.length() == 0)) {
            contextKey = "InternalAnyContext";
        }

        String targetKey = targetSymbolType;
        if ((targetKey == null) || (targetKey.length() == 0)) {
            targetKey = "InternalAnyTarget";
        }

        // Created on the first lookup and never cleared.
        if (_placements == null) {
            _placements = new Hashtable();
        }

        // For example, context "A" with a null target gives the key "A#InternalAnyTarget". Null
        // and empty strings give the same key, so whichever arrives first is the one stored.
        final String key = contextKey + InternalSep + targetKey;
        p = (Placement)_placements.get(key);
        if (p == null) {
            // the defaults only form the key; the placement keeps the given values
            p = new Placement(contextExpr, targetSymbolType);
            _placements.put(key, p);
        }

        return p;
    }

    /**
     * A null target or "Any" matches everything. Otherwise the part before ':' must match exactly,
     * and the part after must be "Any" (case-insensitive) or equal. For example, "Node:Any"
     * matches "Node:Router". Without a colon in either, the whole must be equal. symbType must be
     * non-null in that case.
     */
    public boolean matchesTargetSymb(String symbType) {
        boolean	match = false;
        String	myTarget = targetSymbolType();
        if (myTarget == null) {
            match = true;
        } else if (myTarget.equalsIgnoreCase("Any")) {
            match = true;
        } else {
            final int colon1 = symbType.indexOf(Colon);
            final int colon2 = myTarget.indexOf(Colon);
            if ((colon1 == colon2) &&
                (myTarget.substring(0, colon2 + 1).equals(symbType.substring(0, colon1 + 1)))) {
                final String remainder = myTarget.substring(colon2 + 1);
                if (remainder.equalsIgnoreCase("Any")) {
                    match = true;
                } else if (myTarget.length() == symbType.length()) {
                    if (remainder.equals(symbType.substring(colon1 + 1))) {
                        match = true;
                    }
                }
            }
        }

        return match;
    }

    public String contextExpr()	{
        String	contextExpr = null;
        if (_contextExpr != null) {
            contextExpr = _contextExpr.string();
        }
        return contextExpr;
    }

    /**
     * Keeps the existing ContextExpr and only resets its string.
     */
    private void contextExpr (String contextExpr) {
        if (_contextExpr == null) {
            _contextExpr = new ContextExpr();
        }
        _contextExpr.exprString(contextExpr);
    }

    public String targetSymbolType()			{ return _targetSymbolType;		}
    private void targetSymbolType(String targetSymbolType) {
        _targetSymbolType = targetSymbolType;
    }

    /**
     * With a symbol type, only the target is checked. An empty context expression is valid for a
     * null context, or when the context holds neither "NoGeneric" nor "NoDefault".
     */
    public boolean isValid(Vector context, String targetSymbolType) {
        boolean	valid;
        if (targetSymbolType != null) { // if this is a symbol placement...
            valid = matchesTargetSymb(targetSymbolType);
        } else if ((_contextExpr == null) || (_contextExpr.isEmpty())) {
            valid = ((context == null) ||
                     (!context.contains(ContextExpr.NoGeneric) &&
                      !context.contains(ContextExpr.NoDefault)));
        } else {
            valid = _contextExpr.match(context);
            // if we don't match because of the NoGeneric key
            // but our target symbol type is not Any
            // try matching again without the NoGeneric key
            if ((!valid) && (targetSymbolType() != null) &&
                !targetSymbolType().equalsIgnoreCase("Any") &&
                (context != null) && context.contains(ContextExpr.NoGeneric)) {
                Vector strippedContext = new Vector();
                for (int i = 0; i < context.size(); ++i) {
                    Object s = context.elementAt(i);
                    if (!ContextExpr.NoGeneric.equals(s)) {
                        strippedContext.addElement(s);
                    }
                }
                valid = _contextExpr.match(strippedContext);
            }
        }
        return valid;
    }
}
