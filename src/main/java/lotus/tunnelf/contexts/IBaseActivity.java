/*
 * Exposes a Context from whichever activity implements it.
 */
package lotus.tunnelf.contexts;

import android.content.Context;

public interface IBaseActivity
{
   Context getContext();
}
