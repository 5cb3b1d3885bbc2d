/*
 * Grid-based A* pathfinding over world positions spaced CELL_SIZE apart: each node steps to its
 * eight neighbours, and the entity's own passability checks decide which cells are open. findPath
 * is the main search and is backed by the static AStarMap window. getPath wraps findPath and can
 * thin the waypoints with collider ray tests on the entity. findPath2 and findPath3 are list-based
 * variants. The instance fields, used with step and render, run one expansion per call and draw
 * the open and closed sets.
 */
package game_object.mob;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

import utils.F;
import utils.vec.Vec2;
import utils.vec.Vec2f;

public class AStar {

	/**
	 * Search node at a world position. Equality uses the truncated integer coordinates, and
	 * compareTo orders by f, so a PriorityQueue of nodes hands out the lowest g + h first.
	 */
	public static class AStarNode extends Vec2f implements Comparable<AStarNode> {

		private static final long serialVersionUID = 1L;
		/**
		 * g is the path cost from the start, h the heuristic estimate to the target, and f their
		 * sum; callers must set f themselves, since nothing here recomputes it.
		 */
		public float					g;
		public float					h;
		public float					f;

		/**
		 * Link to the node this one was reached from; constructPath walks these links back to the
		 * start, whose parent stays null.
		 */
		public AStarNode			parent;

		public AStarNode() {
			super();
		}

		public AStarNode(Vec2f pos) {
			super();
			set(pos);
		}

		@Override
		public boolean equals(Object obj) {
			// The cast requires obj to be an AStarNode; positions within the same whole unit count
			// as the same node.
			AStarNode other = (AStarNode) obj;
			if((int) this.x == (int) other.x && (int) this.y == (int) other.y) return true;
			return false;
		}

		@Override
		public int hashCode() {
			// The row stride is the level width times 32, so Game.level must be set before any
			// node is hashed.
			return (int) (this.x + (this.y * (Game.level.w * 32)));
		}

		@Override
		public int compareTo(AStarNode node) {
			return Float.compare(this.f, node.f);
		}
	}

	/**
	 * Grid spacing in world units. It is mutable and shared by all searches, so AStarPath raises
	 * it to 64 while driving and sets it back to 32 afterwards.
	 */
	public static int												CELL_SIZE			= 32;
	/**
	 * Fixed once when the class loads at (int)(32 * 1.7F) = 54; it does not follow later changes
	 * to CELL_SIZE.
	 */
	public static final int													CELL_SIZE_DIST	= (int) ((CELL_SIZE * 1.7F));
	/**
	 * Eight (dx, dy) pairs read two at a time: the four diagonals first, then the four orthogonal
	 * steps.
	 */
	private static final int[]										directions			= { 1, 1, -1, 1, 1, -1, -1, -1, 0, -1, 1, 0, 0, 1, -1, 0 };

	/**
	 * State for the step-by-step search: the constructor seeds the open structures with the start
	 * node, step advances the search and render draws it.
	 */
	public AStarNode						startNode;
	public AStarNode						targetNode;

	public HashMap<AStarNode, AStarNode>		closedMap			= new HashMap<>();
	public HashMap<AStarNode, AStarNode>		openMap				= new HashMap<>();

	public PriorityQueue<AStarNode>				openList				= new PriorityQueue<AStarNode>();
	public ArrayList<AStarNode>						closedList			= new ArrayList<>();

	public AStarNode						current;
	/**
	 * Set by step once a polled node lies within CELL_SIZE of the target; later step calls then do
	 * nothing.
	 */
	public boolean							finded;

	public AStar(Vec2f startPos, Vec2f targetPos) {
		startNode = new AStarNode(startPos);
		targetNode = new AStarNode(targetPos);
		openList.add(startNode);
		openMap.put(startNode, startNode);
	}

	/**
	 * Returns the waypoints between a node within CELL_SIZE of the target and the start. It
	 * returns an empty list when the target is impassable, the open queue runs dry or more cells
	 * have been closed than maxSearchRadius. Lookups go through AStarMap, so only cells inside its
	 * 81 by 81 window around the start cell are expanded.
	 */
	public static List<Vec2f> findPath(Entity from, Vec2f startPos, Vec2f targetPos, float maxSearchRadius, boolean reverse) {
		if(!from.canPass(targetPos)) return new ArrayList<>(); // Target is not passable

		AStarNode startNode = new AStarNode(startPos);
		AStarNode targetNode = new AStarNode(targetPos);

		PriorityQueue<AStarNode> openList = new PriorityQueue<AStarNode>();
		// Clears the previous search's marks and centres the window on the start cell; this must
		// come before any other AStarMap call for this search.
		AStarMap.init(startNode);
		openList.add(startNode);
		while(!openList.isEmpty()) {
			AStarNode current = openList.poll();
			// Marking on poll closes a cell when its cheapest entry leaves the queue.
			AStarMap.makePassed(current);
			if(current.dist(targetNode) <= CELL_SIZE) return constructPath(current, reverse);
			// maxPassedMapIndex counts closed cells, so maxSearchRadius acts as a node budget
			// rather than a distance.
			if(AStarMap.maxPassedMapIndex > maxSearchRadius) break; // Search area too large

			for(int i = 0; i < directions.length; i += 2) {
				AStarNode neighbour = new AStarNode();
				neighbour.x = current.x + directions[i + 0] * CELL_SIZE;
				neighbour.y = current.y + directions[i + 1] * CELL_SIZE;
				// A neighbour is considered only if isPassed is false, which excludes both closed
				// cells and cells outside the window, and the entity can pass there.
				if(!AStarMap.isPassed(neighbour))
				if(from.canPass(neighbour)) {
					AStarNode findedNode = AStarMap.getOpenListNode(neighbour);
					if(findedNode == null) {
						// Step cost is the Euclidean distance: 32 for an orthogonal move and about
						// 45.25 for a diagonal one at the default cell size.
						neighbour.g = current.g + neighbour.dist(current);
						// Manhattan estimate; for example, a neighbour at (64, 32) with the target
						// at (0, 0) gets h = 96.
						neighbour.h = heuristic(neighbour, targetNode);
						neighbour.f = neighbour.g + neighbour.h;
						neighbour.parent = current;
						openList.add(neighbour);
						AStarMap.putOpenMap(neighbour);
					} else {
						neighbour = findedNode;
						float newG = current.g + neighbour.dist(current);
						if(neighbour.g > newG) {
							// The queue does not reorder when a node's f changes, so the node is
							// taken out before the update and put back afterwards.
							openList.remove(neighbour);
							neighbour.g = newG;
							neighbour.f = neighbour.g + neighbour.h;
							neighbour.parent = current;
							openList.add(neighbour);
						}
					}
				}
			}
		}
		return new ArrayList<>(); // Path not found
	}

	public static List<Vec2f> findPath3(Entity from, Vec2f startPos, Vec2f targetPos, float maxSearchRadius, boolean reverse) {
		// Same search as findPath but with plain lists: closed membership and the open lookup are
		// linear scans using AStarNode.equals, and the node budget is the closed list's size.
		if(!from.freepAny(targetPos.x, targetPos.y)) return new ArrayList<>(); // Target is not passable

		AStarNode startNode = new AStarNode(startPos);
		AStarNode targetNode = new AStarNode(targetPos);

		PriorityQueue<AStarNode> openList = new PriorityQueue<AStarNode>();
		ArrayList<AStarNode> closedList = new ArrayList<AStarNode>();
		openList.add(startNode);
		while(!openList.isEmpty()) {
			AStarNode current = openList.poll();
			closedList.add(current);
			if(current.dist(targetNode) <= CELL_SIZE) return constructPath(current, reverse);
			if(closedList.size() > maxSearchRadius) break; // Search area too large

			for(int i = 0; i < directions.length; i += 2) {
				AStarNode neighbour = new AStarNode();
				neighbour.x = current.x + directions[i + 0] * CELL_SIZE;
				neighbour.y = current.y + directions[i + 1] * CELL_SIZE;
				if(!closedList.contains(neighbour))
				if(from.freepAny(neighbour.x, neighbour.y)) {
					boolean find = false;
					for(AStarNode n : openList) {
						if(n.equals(neighbour)) {
							neighbour = n;
							find = true;
							break;
						}
					}
					if(!find) {
						neighbour.g = current.g + neighbour.dist(current);
						neighbour.h = heuristic(neighbour, targetNode);
						neighbour.f = neighbour.g + neighbour.h;
						neighbour.parent = current;
						openList.add(neighbour);
					} else {
						float newG = current.g + neighbour.dist(current);
						if(neighbour.g > newG) {
							neighbour.g = newG;
							neighbour.f = neighbour.g + neighbour.h;
							neighbour.parent = current;
						}
					}
				}
			}
		}
		return new ArrayList<>(); // Path not found
	}


	/**
	 * Manhattan distance in world units.
	 */
	public static float heuristic(AStarNode n1, AStarNode n2) {
		return Math.abs(n1.x - n2.x) + Math.abs(n1.y - n2.y);
	}

	/**
	 * Follows parent links from the end node back to the start. Each node is inserted at index
	 * F2.tonumi(reverse) * path.size(): an index of 0 puts it in front, giving start-first order,
	 * while an index equal to the current size appends it, giving end-first order.
	 */
	public static List<Vec2f> constructPath(AStarNode from, boolean reverse) {
		ArrayList<Vec2f> path = new ArrayList<>();
		for(AStarNode node = from; node != null; node = node.parent)
			path.add(F2.tonumi(reverse) * path.size(), node.copy());
		return path;
	}

	/**
	 * Runs findPath and packs the result into an AStarPath for the entity. With makeSmooth and at
	 * least four points, it keeps the first and last points plus each point where a straight sweep
	 * from the last kept point becomes blocked.
	 */
	public static AStarPath getPath(Entity from, Vec2f startPos, Vec2f targetPos, float maxSearchRadius, boolean reverse, boolean makeSmooth) {
		List<Vec2f> path = findPath(from, startPos, targetPos, maxSearchRadius, reverse);
		AStarPath newPath = new AStarPath(from);
		if(path.size() >= 4 && makeSmooth) { // Smooth path (Check visible)
			Vec2f lastCheck = path.get(0);
			newPath.points.add(lastCheck);

			// The entity itself is reshaped into a ray, so its position, collider origin, rotation
			// and radii are saved here and restored after the loop.
			float rayWidth = Math.max(from.xr, from.yr);
			Vec2f fromPos = from.copy();
			Vec2f fromOrigin = from.collider.origin;
			float fromRotation = from.collider.rotation;
			float fromOXr = from.xr;
			float fromOYr = from.yr;
			for(int i = 1; i < path.size(); i++) {
				Vec2f point = path.get(i);
				from.set(lastCheck);
				// Sizes the ray from half the distance to the candidate point less half the ray
				// width, with the ray width across; origin and rotation then align it from
				// lastCheck toward the point.
				from.rad(lastCheck.dist(point) / 2 - rayWidth / 2, rayWidth);
				from.collider.origin = new Vec2f(-rayWidth / 2, from.yr);
				from.collider.rotation = lastCheck.dir(point);
				// Skips i == 1 so the first point, already added, is not added twice. When the
				// sweep to point i is blocked, point i - 1 becomes a waypoint and the next sweeps
				// start from it.
				if(i - 1 > 0)
				if(!from.freep(0, 0)) {
					newPath.points.add(path.get(i - 1));
					lastCheck = path.get(i - 1);
				}
			}
			// The final point is kept in every case, so the smoothed path ends where the raw path
			// ends.
			newPath.points.add(path.get(path.size() - 1));
			from.set(fromPos);
			from.collider.origin = fromOrigin;
			from.collider.rotation = fromRotation;
			from.rad(fromOXr, fromOYr);
			return newPath;
		}
		// With fewer than four points or smoothing off, points pass through as found, including
		// the empty list of a failed search.
		path.forEach(p -> newPath.points.add(p));
		return newPath;
	}

	/**
	 * Flat 81 by 81 grid of cells centred on the start cell (RADIUS = 40 cells each way, 6561
	 * entries), holding closed flags and open nodes for findPath. The grid is static and shared,
	 * so one findPath search must finish before another starts.
	 */
	public static class AStarMap {

		public static final int RADIUS = 40;
		public static final int MAP_SIZE = RADIUS * 2 + 1;
		public static final int ARRAY_SIZE = MAP_SIZE * MAP_SIZE;

		public static final byte[] passedMap = new byte[ARRAY_SIZE];
		public static final AStarNode[] openListMap = new AStarNode[ARRAY_SIZE];

		private static int maxPassedMapIndex;
		private static int maxOpenListMapIndex;
		/**
		 * Every touched index is recorded here so init can clear just those entries instead of the
		 * whole arrays.
		 */
		private static final int[] passedMapIndexes = new int[ARRAY_SIZE];
		private static final int[] openListMapIndexes = new int[ARRAY_SIZE];

		public static Vec2 startPos = new Vec2();

		public static void init(AStarNode startNode) {
			// The start cell is found by truncating division; every lookup is offset by RADIUS
			// from this cell.
			startPos.x = (int) (startNode.x / CELL_SIZE);
			startPos.y = (int) (startNode.y / CELL_SIZE);
			for(int i = 0; i < maxPassedMapIndex; i ++) passedMap[passedMapIndexes[i]] = 0;
			for(int i = 0; i < maxOpenListMapIndex; i ++) openListMap[openListMapIndexes[i]] = null;
			maxOpenListMapIndex = 0;
			maxPassedMapIndex = 0;
		}

		public static boolean makePassed(AStarNode node) {
			// Example: a start at (100, 50) gives start cell (3, 1). A node at (164, 50) is cell
			// (5, 1), so x = 42, y = 40 and the index is 42 + 40 * 81 = 3282.
			int x = RADIUS + ((int) (node.x / CELL_SIZE) - startPos.x);
			int y = RADIUS + ((int) (node.y / CELL_SIZE) - startPos.y);
			// Nodes outside the window are neither marked nor counted, and the method returns
			// false for them.
			if(x >= 0 && x < MAP_SIZE && y >= 0 && y < MAP_SIZE) {
				passedMap[passedMapIndexes[maxPassedMapIndex ++] = x + y * MAP_SIZE] = 1;
				return true;
			} else return false;
		}

		public static boolean isPassed(AStarNode node) {
			int x = RADIUS + ((int) (node.x / CELL_SIZE) - startPos.x);
			int y = RADIUS + ((int) (node.y / CELL_SIZE) - startPos.y);
			// Out-of-window cells report true, which makes findPath treat them as closed and never
			// expand them.
			if(x >= 0 && x < MAP_SIZE && y >= 0 && y < MAP_SIZE) {
				if(passedMap[x + y * MAP_SIZE] > 0) return true;
				return false;
			} else return true;
		}

		public static boolean putOpenMap(AStarNode node) {
			int x = RADIUS + ((int) (node.x / CELL_SIZE) - startPos.x);
			int y = RADIUS + ((int) (node.y / CELL_SIZE) - startPos.y);
			if(x >= 0 && x < MAP_SIZE && y >= 0 && y < MAP_SIZE) {
				openListMap[openListMapIndexes[maxOpenListMapIndex ++] = x + y * MAP_SIZE] = node;
				return true;
			} else return false;
		}

		/**
		 * Returns null both for cells with no open node and for cells outside the window.
		 */
		public static AStarNode getOpenListNode(AStarNode node) {
			int x = RADIUS + ((int) (node.x / CELL_SIZE) - startPos.x);
			int y = RADIUS + ((int) (node.y / CELL_SIZE) - startPos.y);
			if(x >= 0 && x < MAP_SIZE && y >= 0 && y < MAP_SIZE) {
				return openListMap[x + y * MAP_SIZE];
			} else return null;
		}
	}

	/**
	 * Variant that never refuses a cell: an impassable neighbour adds 50 to its step cost instead.
	 * It stops within CELL_SIZE * 1.8 (57.6 units at 32) and returns the nodes start-first, or
	 * gives up after 2001 expansions. The current node is only peeked, then removed and closed
	 * after its neighbours are handled.
	 */
	public static List<AStarNode> findPath2(Entity from, Vec2f startPos, Vec2f targetPos, float maxSearchRadius) {
		AStarNode startNode = new AStarNode(startPos);
		AStarNode targetNode = new AStarNode(targetPos);
		startNode.h = heuristic(startNode, targetNode);

		PriorityQueue<AStarNode> openList = new PriorityQueue<AStarNode>();
		HashMap<AStarNode, AStarNode> closedList = new HashMap<>();
		openList.add(startNode);

		int max = 0; int count = 0;
		while(!openList.isEmpty()) {
			AStarNode current = openList.peek();
			if(current.dist(targetNode) <= CELL_SIZE * 1.8F) {
				ArrayList<AStarNode> path = new ArrayList<>();
				for(AStarNode node = current; node != null; node = node.parent) path.add(0, node);
				return path;
			}
			max = Math.max(openList.size(), max);
			if(count ++ > 2000) break;
			for(int i = 0; i < directions.length; i += 2) {
				AStarNode neighbour = new AStarNode(current.copy().add(directions[i + 0] * CELL_SIZE, directions[i + 1] * CELL_SIZE));
				float totalWeight = current.g + neighbour.dist(current) + F2.tonumf(!from.freepAny(neighbour.x, neighbour.y)) * 50;
				if(!openList.contains(neighbour) && !closedList.containsKey(neighbour)) {
					neighbour.parent = current;
					neighbour.g = totalWeight;
					neighbour.h = heuristic(neighbour, targetNode);
					neighbour.f = neighbour.g + neighbour.h;
					openList.add(neighbour);
				} else {
					AStarNode existing = closedList.get(neighbour);
					// A closed node is found through the map; an open one is found by a linear
					// scan of the queue.
					if(existing == null) for(AStarNode n : openList) if(n.equals(neighbour)) {existing = n; break;}
					if(totalWeight < existing.g) {
						neighbour = existing;
						// An improved node is reopened: it is taken out of whichever set holds it
						// and re-added to the queue with the new cost.
						if(closedList.containsKey(neighbour)) closedList.remove(neighbour);
						else openList.remove(neighbour);
						neighbour.parent = current;
						neighbour.g = totalWeight;
						neighbour.f = neighbour.g + neighbour.h;
						openList.add(neighbour);
					}
				}
			}
			openList.remove(current);
			closedList.put(current, current);
		}
		return new ArrayList<>(); // Path not found
	}

	/**
	 * Draws the stepped search in layers: closed nodes in grey, the start in white, the target in
	 * red, open nodes in yellow with their truncated f, the path back from current in red, current
	 * in blue and the queue head in cyan. It then logs the three counts. Before the first step,
	 * current is null and the path drawn is empty.
	 */
	public void render(Graphics g) {
		g.col(0.6F,0.6F,0.6F, 0.5F);
		closedList.forEach(v -> g.drawoffsscl(Art.pixel.img(), v.x, v.y, 15, 15, 0));
		g.col(1,1,1,1);
		g.drawoffsscl(Art.pixel.img(), startNode.x, startNode.y, 13, 13, 0);
		g.col(1,0,0,1);
		g.drawoffsscl(Art.pixel.img(), targetNode.x, targetNode.y, 13, 13, 0);
		g.col(0.7F,0.7F,0.1F, 0.5F);
		openList.forEach(v -> {
			g.drawoffsscl(Art.pixel.img(), v.x, v.y, 11, 11, 0);
			g.draw(Art.fontNS, (int) v.f, v.x, v.y, 0, 0, 0.51F, new Color(0, 1, 0, 1));
		});
		g.col(1, 0, 0, 1);
		List<Vec2f> path = constructPath(current, false);
		path.forEach(v -> g.drawoffsscl(Art.pixel.img(), v.x, v.y, 7, 7, 0));
		if(current != null) {
			g.col(0, 0, 1, 1);
			g.drawoffsscl(Art.pixel.img(), current.x, current.y, 4, 4, 0);
		}
		AStarNode peek = openList.peek();
		if(peek != null) {
			g.col(0.3F, 1, 1, 0.5F);
			g.drawoffsscl(Art.pixel.img(), peek.x, peek.y, 7, 7, 0);
		}
		g.resetCol();
		F.log("Open list: " + openList.size() + ", Closed list: " + closedList.size() + ", Path points: " + path.size());
	}

	/**
	 * Performs one expansion of the instance search per call, using the rules of findPath3 but
	 * without a node budget.
	 */
	public void step(Entity from) {
		if(finded || openList.isEmpty()) return;
		current = openList.poll();
		closedList.add(current);
		if(current.dist(targetNode) <= CELL_SIZE) {finded = true; return;} // Find point

		for(int i = 0; i < directions.length; i += 2) {
			AStarNode neighbour = new AStarNode();
			neighbour.x = current.x + directions[i + 0] * CELL_SIZE;
			neighbour.y = current.y + directions[i + 1] * CELL_SIZE;
			if(!closedList.contains(neighbour))
			if(from.freepAny(neighbour.x, neighbour.y)) {
				boolean find = false;
				for(AStarNode n : openList) {
					if(n.equals(neighbour)) {
						neighbour = n;
						find = true;
						break;
					}
				}
				if(!find) {
					neighbour.g = current.g + neighbour.dist(current);
					neighbour.h = heuristic(neighbour, targetNode);
					neighbour.f = neighbour.g + neighbour.h;
					neighbour.parent = current;
					openList.add(neighbour);
				} else {
					float newG = current.g + neighbour.dist(current);
					if(neighbour.g > newG) {
						neighbour.g = newG;
						neighbour.f = neighbour.g + neighbour.h;
						neighbour.parent = current;
					}
				}
			}
		}
	}

	/**
	 * Thins a node list using fixed 32-wide ray checks from the last kept node. A blocked ray
	 * keeps the node before the tested one, and checking resumes from the tested node; the last
	 * node is always added.
	 */
	private static List<AStarNode> smoothPath(List<AStarNode> path) {
		ArrayList<AStarNode> smoothPath = new ArrayList<AStarNode>();
		if(path.isEmpty()) return smoothPath;

		AStarNode lastCheck = path.get(0);
		smoothPath.add(lastCheck);
		for(int i = 1; i < path.size(); i ++) {
			AStarNode node = path.get(i);
			if(i == path.size() - 1) {smoothPath.add(node); break;} // Add final point
			Entity eCheck = new Entity(lastCheck.x, lastCheck.y).rad(lastCheck.dist(node) / 2, 32); // Check ray of fixed width
			eCheck.collider.origin = new Vec2f(0, eCheck.yr);
			eCheck.collider.rotation = lastCheck.dir(node);
			if(!eCheck.freep(0, 0)) {
				smoothPath.add(path.get(i - 1));
				lastCheck = node;
			}
		}
		return smoothPath;
	}
}
