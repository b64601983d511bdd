/* ID: mapper.first */
select 1 from dual
/**
 * ID: mapper.second
 * a statement with a parameter
 */
select name from person where id = ?
/* ID: user.byName */
select name, age from HoyiUser where name = ?
/* ID: user.setAge */
update HoyiUser set age = ? where name = ?
