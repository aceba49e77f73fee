package assetcompiler;

/**
 * State of the asset compiler that CompiledAssets holds for the process; nothing reads it yet.
 */
public class AssetCompilerState {
}
