/*
 * A predicate on entities: matches tells whether a given entity passes the filter.
 */
package game_object;

public interface IEntityFilter {

    boolean matches(Entity e);

}
