// Stand-in for FramedBlocks: a camo of the named block state.
package xfacthd.framedblocks.api.camo;

public record CamoContainer<C, F>(String state) {
}
