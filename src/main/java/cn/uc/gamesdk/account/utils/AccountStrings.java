/*
 * A lazily created singleton that resolves string resource names through ModuleResources. When no
 * string is found, the name itself is returned.
 */
package cn.uc.gamesdk.account.utils;

public class AccountStrings {

	private static class InstanceHolder{
		private static AccountStrings INSTANCE = new AccountStrings();
	}
	
	public static AccountStrings instance(){
		return InstanceHolder.INSTANCE;
	}
	
	public String getString(String name){
		String result = ModuleResources.getDefault().getString(name);
		if(result == null){
			return name;
		}
		return result;
	}
	
    public String[] getStrings(final String... names) {
    	if(names == null || names.length == 0){
    		// Null or empty input is returned as it is.
    		return names;
    	}
    	String[] results = new String[names.length];
    	for (int i = 0; i < names.length; i++) {
			results[i] = getString(names[i]);
		}
        return results;
    }
    
}
