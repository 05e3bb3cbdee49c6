// Stand-in for the commercial mlsoft.mct widget library: MlTreeListener.
package mlsoft.mct;

public interface MlTreeListener
{
	public void onTreeEvent(MlTreeEvent event);
}
