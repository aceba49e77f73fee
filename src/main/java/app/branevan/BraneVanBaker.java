package app.branevan;

import app.bounds.BoundedNode;

import com.valrerix.engine.Engines.Engine.BraneVan.NavAgent;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import jobs.AgentJob;

import logging.ErrorReporter;

import app.build.BuildConfig;
import navbuild.GridMath;
import navbuild.PartitionMode;
import navbuild.TileContext;

import navcore.BuildFlags;
import navcore.BraneVanData;
import navcore.BraneVanParams;
import navcore.NavPolyData;
import navcore.NavTile;
import navcore.NavUtils;
import navcore.NearestPolyQuery;
import navcore.PathVertex;
import navcore.PolyFilter;
import navcore.PolyReference;
import navcore.QueryCallback;
import navcore.QueryResult;
import navcore.TileCompiler;

/**
 * Bakes a tiled nav mesh for one agent and answers path queries against the latest result.
 */
public class BraneVanBaker extends AgentJob {
	/**
	 * Acts as the guard between bake and reset. Each acts only when it flips this from false to
	 * true, so an overlapping call returns without doing anything.
	 */
	public final AtomicBoolean baking = new AtomicBoolean();
	public final AtomicBoolean overflowed = new AtomicBoolean();
	public NavAgent agent;
	public BraneVanData braneVan;

	public BraneVanBaker(NavAgent agent) {
		this.agent = agent;
	}

	/**
	 * Clears the mesh and the overflow flag. Does nothing while a bake holds the flag.
	 */
	public void reset() {
		if (baking.compareAndSet(false, true)) {
			overflowed.set(false);
			onBakeStarted();
			braneVan = null;
			baking.set(false);
		}
	}

	public final void onBakeFinished(BraneVanData braneVan) {

	}

	public final void onBakeStarted() {

	}

	/**
	 * Calculate a path between two points on this baked braneVan
	 * 
	 * @return null if this nav mesh hasent been baked yet
	 */
	public PointPath findPath(Vector3 start, Vector3 end, float searchRange) {
		if (!isBraneVanReady()) {
			return null;
		}

		PointPath path = null;

		NearestPolyQuery query = new NearestPolyQuery(braneVan);
		// Accepts every polygon and reports zero cost for every step.
		QueryCallback callback = new QueryCallback() {
			@Override
			public boolean passFilter(long id, PolyReference polyRef, PolyFilter filter) {
				return true;
			}

			@Override
			public float getCost(float[] pa, float[] pb, long braneVanTilePrevRef, PolyReference prevRef, PolyFilter prevTile, long braneVanTileCurRef, PolyReference curRef, PolyFilter curTile, long braneVanTileNextRef, PolyReference nextRef, PolyFilter nextTile) {
				return 0;
			}
		};

		float[] safeStart = start.toArray();
		float[] safeEnd = end.toArray();
		// Half-extents of the search box around each endpoint. For example, searchRange 4 searches
		// 2 units either way on every axis.
		float[] range  = new float[] {
				searchRange/2,
				searchRange/2,
				searchRange/2
		};

		QueryResult startData = query.findNearest(safeStart, range, callback);
		QueryResult endData = query.findNearest(safeEnd, range, callback);

		NavPolyData startPoly = (NavPolyData) startData.data;
		NavPolyData endPoly = (NavPolyData) endData.data;

		float[] startPos = startPoly.getPosition();
		float[] endPos = endPoly.getPosition();

		long startRef = startPoly.getRef();
		long endRef = endPoly.getRef();

		// A missing position, invalid position or invalid reference at either end gives null, not
		// an empty path.
		if (Objects.isNull(startPos)) {
			return null;
		}

		if (Objects.isNull(endPos)) {
			return null;
		}

		if (!NavUtils.isValidPosition(startPos)) {
			return null;
		}

		if (!NavUtils.isValidPosition(endPos)) {
			return null;
		}

		if (!braneVan.isValidRef(startRef)) {
			return null;
		}

		if (!braneVan.isValidRef(endRef)) {
			return null;
		}

		QueryResult path2 = query.findPolyPath(startRef, endRef, startPos, endPos, callback);

		if(path2.isSuccess()) {
			List data = (List) path2.data;
			// The straight path runs from the given points, not from the polygon positions found
			// above.
			QueryResult path3 = query.findStraightPath(safeStart, safeEnd, data, data.size(), 1);

			if(path3.isSuccess()) {
				List<PathVertex> positions = (List<PathVertex>) path3.data;
				path = new PointPath();

				for (int o = 0; o < positions.size(); o++) {
					PathVertex vertex = positions.get(o);
					path.addPoint(new Vector3(vertex.getPosition()));
				}
			}
		}
		
		// Also null when either path search fails. Otherwise the path holds one point per returned
		// vertex, in order.
		return path;
	}
	
	/**
	 * Get the latest built braneVan
	 * 
	 * @return null if this nav mesh hasen't been baked yet
	 */
	public BraneVanData getBraneVan() {
		if (!isBraneVanReady()) {
			return null;
		}
		
		return braneVan;
	}

	/**
	 * Check if this branevan has finished baking
	 */
	public boolean isBraneVanReady() {
		// A previous mesh is reported as not ready while a new bake runs.
		if (this.baking.get()) {
			return false;
		}
		
		return braneVan != null;
	}

	/**
	 * Returns true if this bake has generated too many tiles (max tiles overflow)
	 */
	public boolean isOverflowed() {
		return overflowed.get();
	}
	
	public void bake(BoundedNode boundedNode) {
		// A bake or reset already in progress makes this call return at once.
		if (this.baking.compareAndSet(false, true)) {
			try {
				this.overflowed.set(false);
				
				// construct the nav mesh data
				// this will be filled with all the generated tiles later
				BraneVanParams params = new BraneVanParams();
				NavUtils.copyVector(params.orig, boundedNode.getMin());
				// Tiles are square in world units. For example, tileSize 32 and cellSize 0.5 give
				// 16 by 16.
				params.tileWidth = agent.tileSize * agent.cellSize;
				params.tileHeight = agent.tileSize * agent.cellSize;
				params.maxTiles = agent.maxTiles;
				BraneVanData braneVan = new BraneVanData(params);
				
				// generate a config for our PathFinding algorithms
				BuildConfig cfg = new BuildConfig(
						true,
						agent.tileSize, agent.tileSize, BuildConfig.computeErosion(agent.agentRadius, agent.cellSize),
						PartitionMode.Kind.WATERSHED,
        	            agent.cellSize, agent.cellHeight,
        	            agent.agentMaxSlope,
        	            true, true, true,
        	            agent.agentHeight, agent.agentRadius, agent.agentMaxClimb,
        	            agent.getRegionMinArea(), agent.getRegionMergeArea(),
        	            agent.edgeMaxLen, agent.edgeMaxError,
        	            3,
        	            true,
        	            agent.detailSampleDist, agent.detailSampleMaxError,
        	            BuildFlags.DEFAULT_FLAGS
				);
				
				// construct a tileCompiler that will generate BraneVan tiles from the boundedNode of our level
				TileCompiler compiler = new TileCompiler();
				float[] levelMin = boundedNode.getMin();
				float[] levelMax = boundedNode.getMax();
				
				int[] gridSize = GridMath.computeGridSize(levelMin, levelMax, agent.cellSize, agent.tileSize, agent.tileSize);
				int width = gridSize[0];
				int height = gridSize[1];
				
				for (int x = 0; x < width; ++x) {
					for (int z = 0; z < height; ++z) {
						TileContext ctx = new TileContext(cfg, levelMin, levelMax, x, z);
						// tries to compile a BraneVan tile for the given boundedNode
						NavTile tile = compiler.compile(boundedNode, ctx, agent.agentHeight, agent.agentRadius, agent.agentMaxClimb, x, z, false);

						// adds the tile to the braneVan but only if it was a valid tile and was generated successfully
						// a BraneVanException is treated as the tile limit having been reached; the bake stops there
						if (tile != null) {
							try {
								braneVan.addTile(tile, 0, 0L);
							} catch(BraneVanException e) {
								// Tiles added before the failure stay in the mesh, which is then
								// published as partial.
								this.overflowed.set(true);
								ErrorReporter.logError("Limit of " + agent.maxTiles + " has been reached for agent " + agent.getName() + " the BraneVan bake will be incomplete!!");
								onBakeFinished(braneVan);
								this.braneVan = braneVan;
								this.baking.set(false);
								return;
							}
						}
					}
				}

				onBakeFinished(braneVan);
				// The mesh is published before the flag clears, so once baking reads false the new
				// mesh is already in place.
				this.braneVan = braneVan;
				this.baking.set(false);
			} catch (Exception e) {
				e.printStackTrace();
				this.baking.set(false);
			} catch (Error e) {
				e.printStackTrace();
				this.baking.set(false);
			}
		}
	}
}
