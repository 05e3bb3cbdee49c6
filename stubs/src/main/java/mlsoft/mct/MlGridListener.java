// Stand-in for the commercial mlsoft.mct widget library: MlGridListener.
package mlsoft.mct;

public interface MlGridListener
{
	public void onGridEvent(MlGridEvent event);
}
