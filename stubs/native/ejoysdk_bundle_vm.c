/* Stand-in for the Lua VM library (libejoysdk_bundle_vm.so), which is not in the repo: an empty library so that
   System.loadLibrary succeeds; the VM's calls into LuaCall are played by the README's start. */
